package com.soldanor.common.buffer;

/**
 * The selector a table was subscribed with, passed on to the metadata provider.
 */
public final class Selector {

    private final String name;

    public Selector(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
