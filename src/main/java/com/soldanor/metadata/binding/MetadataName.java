package com.soldanor.metadata.binding;

/**
 * The name a metadata provider is bound under in an adapter set.
 */
public final class MetadataName {

    private final String name;

    private MetadataName(String name) {
        this.name = name;
    }

    public static MetadataName of(String name) {
        return new MetadataName(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
