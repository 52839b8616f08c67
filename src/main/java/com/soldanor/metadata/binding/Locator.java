package com.soldanor.metadata.binding;

/**
 * Where a data provider is found: the key of its adapter set and its name there, or a name alone
 * for an item of its own.
 */
public final class Locator {

    private final Object key;
    private final String name;

    private Locator(Object key, String name) {
        this.key = key;
        this.name = name;
    }

    public static Locator of(Object key, String name) {
        return new Locator(key, name);
    }

    public static Locator ofName(String name) {
        return new Locator(null, name);
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Locator && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return key == null ? name : key + "/" + name;
    }
}
