package com.soldanor.data.subscription;

/**
 * An item as it is subscribed at a data provider: the provider's name and the item's.
 */
public final class Subscription {

    private final String adapter;
    private final String itemName;

    public Subscription(String adapter, String itemName) {
        this.adapter = adapter;
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }

    @Override
    public String toString() {
        return adapter + "/" + itemName;
    }
}
