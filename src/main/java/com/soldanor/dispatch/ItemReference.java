package com.soldanor.dispatch;

/**
 * The handle of a subscribed item that is given to a data provider, which hands it back with the
 * item's events.
 */
public final class ItemReference {

    public final String name;
    final ItemProcessor processor;

    ItemReference(String name, ItemProcessor processor) {
        this.name = name;
        this.processor = processor;
    }

    @Override
    public String toString() {
        return name;
    }
}
