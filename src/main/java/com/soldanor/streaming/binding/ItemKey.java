package com.soldanor.streaming.binding;

/**
 * The key that selects one item of a source, by name; {@code metadata.binding.BindingErrors.ANY} selects all.
 */
public class ItemKey {

    public final String name;

    public ItemKey(String name) {
        this.name = name;
    }
}
