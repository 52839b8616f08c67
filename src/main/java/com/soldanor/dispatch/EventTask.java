/*
 * Hands the stored event to the processor's update overload that matches its runtime type, passing
 * along whether it belongs to the snapshot, and builds its log text the same way.
 * ProcessorTask.run calls detail only when debug logging is on, then calls apply. The subclasses
 * only fix the event's declared type, so a maintainer adding an event form must extend both
 * instanceof chains.
 */
package com.soldanor.dispatch;

import com.soldanor.interfaces.data.IndexedItemEvent;
import com.soldanor.interfaces.data.ItemEvent;
import com.soldanor.interfaces.data.OldItemEvent;

import java.util.Map;

/**
 * Hands an event a data provider sent for an item, snapshot or update, to the item's processor;
 * the subclasses stand for the four forms an event may take.
 */
abstract class EventTask extends ProcessorTask {

    final boolean isSnapshot;
    final Object event;

    EventTask(ItemUpdateDispatcher owner, boolean isSnapshot, String item, Object event, ItemProcessor processor) {
        super(owner, item, processor);
        this.isSnapshot = isSnapshot;
        this.event = event;
    }

    @Override
    final void apply() {
        if (event instanceof ItemEvent) {
            processor.update((ItemEvent) event, isSnapshot);
        } else if (event instanceof OldItemEvent) {
            processor.update((OldItemEvent) event, isSnapshot);
        } else if (event instanceof IndexedItemEvent) {
            processor.update((IndexedItemEvent) event, isSnapshot);
        } else {
            // Anything that is none of the three event types is cast to Map, so any other object
            // fails here with ClassCastException, which ProcessorTask.run logs.
            processor.update((Map) event, isSnapshot);
        }
    }

    @Override
    final String detail() {
        String text;
        if (event instanceof ItemEvent) {
            text = ItemUpdateDispatcher.itemEventToString((ItemEvent) event);
        } else if (event instanceof OldItemEvent) {
            text = ItemUpdateDispatcher.oldItemEventToString((OldItemEvent) event);
        } else if (event instanceof IndexedItemEvent) {
            text = ItemUpdateDispatcher.indexedItemEventToString((IndexedItemEvent) event);
        } else {
            text = ItemUpdateDispatcher.mapToString((Map) event);
        }
        // A snapshot ItemEvent, for example, logs as "snapshot " followed by its text.
        return (isSnapshot ? "snapshot " : "update ") + text;
    }
}
