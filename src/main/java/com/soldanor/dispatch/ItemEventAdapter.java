/*
 * Wraps an OldItemEvent as a ValueSource, passing field lookups straight to the event and
 * rendering it through ItemUpdateDispatcher.
 */
package com.soldanor.dispatch;

import com.soldanor.interfaces.data.OldItemEvent;

final class ItemEventAdapter implements ValueSource {

    final OldItemEvent event;

    ItemEventAdapter(OldItemEvent event) {
        this.event = event;
    }

    @Override
    public Object getValue(String fieldName) {
        return event.getValue(fieldName);
    }

    @Override
    public String toString() {
        return ItemUpdateDispatcher.oldItemEventToString(event);
    }
}
