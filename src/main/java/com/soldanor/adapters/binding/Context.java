package com.soldanor.adapters.binding;

/**
 * An adapter set, by name, in which data adapter names are resolved.
 */
public class Context {

    public final String name;

    public Context(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
