package com.soldanor.metadata.binding;

/**
 * The name of a resource that a subscription draws on.
 */
public final class ResourceId {

    public final String name;

    public ResourceId(String name) {
        this.name = name;
    }
}
