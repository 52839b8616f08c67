/*
 * Field update that reads values from an ItemEvent, one per name supplied by a key iterator, and
 * stores each value through putField.
 */
package com.soldanor.dispatch;

import com.soldanor.interfaces.data.ItemEvent;
import com.soldanor.interfaces.metadata.Mode;

import java.util.HashMap;
import java.util.Iterator;

class IteratorItemTask extends FieldUpdate {
    private ItemEvent itemEvent;
    private Iterator keys;

    IteratorItemTask(com.soldanor.data.subscription.Subscription sub, long sequence, boolean snapshot, Mode mode, ItemEvent itemEvent, ItemContext context, HashMap schema, Iterator keys) {
        super(sub, sequence, snapshot, mode, schema, context, null);
        this.itemEvent = itemEvent;
        this.keys = keys;
    }

    @Override
    public void notifyItems(boolean fromSource) {
        int flags = ControlFlags.level();
        while (this.keys.hasNext()) {
            String name = (String) this.keys.next();
            Object v = this.itemEvent.getValue(name);
            putField(this, name, v, fromSource);
            if (flags != 0) {
                break;
            }
        }
        // Both references are dropped after use so the event and iterator can be collected, which
        // makes notifyItems single-use: a second call would throw NullPointerException on the null
        // iterator.
        this.itemEvent = null;
        this.keys = null;
    }
}
