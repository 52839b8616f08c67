package com.soldanor.dispatch;

import com.soldanor.interfaces.data.OldItemEvent;

/**
 * Hands an OldItemEvent of an item to its processor.
 */
final class OldItemEventTask extends EventTask {

    OldItemEventTask(ItemUpdateDispatcher owner, boolean isSnapshot, String item, OldItemEvent event, ItemProcessor processor) {
        super(owner, isSnapshot, item, event, processor);
    }
}
