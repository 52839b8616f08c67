package com.soldanor.streaming.binding;

/**
 * The type of the items that a source holds, by name.
 */
public class ItemType {

    public final String name;

    public ItemType(String name) {
        this.name = name;
    }
}
