package com.soldanor.metadata.binding;

/**
 * How a method of {@link ProviderSpec} stands beside the form that {@code MetadataProvider}
 * declares: not there, there with other arguments, or there with the same arguments and another
 * return type.
 */
public enum CompatMode {
    NONE, OLD_VERSION, OLD_VERSION_SAME_ARGS
}
