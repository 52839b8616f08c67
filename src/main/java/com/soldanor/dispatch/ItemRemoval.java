package com.soldanor.dispatch;

import com.soldanor.data.subscription.DataProvider;

/**
 * An item that has lost its last listener and is to be unsubscribed at its data provider.
 */
final class ItemRemoval {

    /** The item, as the dispatcher knew it. */
    static final class Entry {
        final String itemName;
        final DataProvider provider;
        final ItemProcessor processor;

        Entry(String itemName, DataProvider provider, ItemProcessor processor) {
            this.itemName = itemName;
            this.provider = provider;
            this.processor = processor;
        }
    }

    final Entry entry;

    ItemRemoval(Entry entry) {
        this.entry = entry;
    }
}
