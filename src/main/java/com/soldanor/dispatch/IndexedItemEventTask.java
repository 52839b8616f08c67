package com.soldanor.dispatch;

import com.soldanor.interfaces.data.IndexedItemEvent;

/**
 * Hands an IndexedItemEvent of an item to its processor.
 */
final class IndexedItemEventTask extends EventTask {

    IndexedItemEventTask(ItemUpdateDispatcher owner, boolean isSnapshot, String item, IndexedItemEvent event, ItemProcessor processor) {
        super(owner, isSnapshot, item, event, processor);
    }
}
