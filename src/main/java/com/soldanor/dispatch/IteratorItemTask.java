package com.soldanor.dispatch;

import com.soldanor.interfaces.data.ItemEvent;
import com.soldanor.interfaces.metadata.Mode;

import java.util.HashMap;
import java.util.Iterator;

class IteratorItemTask extends FieldUpdate {
    private ItemEvent itemEvent;
    private Iterator keys;

    IteratorItemTask(com.soldanor.data.subscription.Subscription sub, long extKey, boolean active, Mode mode, ItemEvent itemEvents, ItemContext c, HashMap schema, Iterator keys) {
        super(sub, extKey, active, mode, schema, c, null);
        this.itemEvent = itemEvents;
        this.keys = keys;
    }

    @Override
    public void notifyItems(boolean active) {
        int flags = ControlFlags.level();
        while (this.keys.hasNext()) {
            String name = (String) this.keys.next();
            Object v = this.itemEvent.getValue(name);
            putField(this, name, v, active);
            if (flags != 0) {
                break;
            }
        }
        this.itemEvent = null;
        this.keys = null;
    }
}
