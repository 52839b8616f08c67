package com.soldanor.init;

/**
 * Describes a protocol by the three names the protocol registrar reads for it.
 */
public final class Descriptor {

    private final String[] names;

    private Descriptor(String[] names) {
        this.names = names;
    }

    public static Descriptor of(String first, String second, String third) {
        return new Descriptor(new String[] {first, second, third});
    }

    @Override
    public String toString() {
        return String.join(" ", names);
    }
}
