package com.soldanor.dispatch;

import java.util.Map;

/**
 * Hands a map of field values of an item to its processor.
 */
final class MapUpdateTask extends EventTask {

    MapUpdateTask(ItemUpdateDispatcher owner, boolean isSnapshot, String item, Map event, ItemProcessor processor) {
        super(owner, isSnapshot, item, event, processor);
    }
}
