package com.soldanor.metadata.binding;

/**
 * A data adapter of an adapter set, by name.
 */
public class Schema {

    public final String name;

    public Schema(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Schema && ((Schema) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
