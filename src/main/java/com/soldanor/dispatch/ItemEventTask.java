package com.soldanor.dispatch;

import com.soldanor.interfaces.data.ItemEvent;

/**
 * Hands an ItemEvent of an item to its processor.
 */
final class ItemEventTask extends EventTask {

    ItemEventTask(ItemUpdateDispatcher owner, boolean isSnapshot, String item, ItemEvent event, ItemProcessor processor) {
        super(owner, isSnapshot, item, event, processor);
    }
}
