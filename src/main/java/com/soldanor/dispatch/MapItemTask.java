/*
 * Field update built from a map of new field values: notifyItems walks the pending entries and
 * stores each one through putField under the entry's key.
 */
package com.soldanor.dispatch;

import com.soldanor.interfaces.metadata.Mode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class MapItemTask extends FieldUpdate {

    /**
     * Keeps the map as given even after notifyItems clears pending.
     */
    final Map initialMap;
    private Map pending;

    MapItemTask(com.soldanor.data.subscription.Subscription sub, long sequence, boolean snapshot, Mode mode, HashMap schema, ItemContext context, Map newValues) {
        super(sub, sequence, snapshot, mode, schema, context, null);
        this.initialMap = newValues;
        this.pending = newValues;
    }

    @Override
    public void notifyItems(boolean fromSource) {
        int flags = ControlFlags.mode();
        Iterator<Map.Entry<String,Object>> iterator = this.pending.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String,Object> e = iterator.next();
            putField(this, e.getKey(), e.getValue(), fromSource);
            if (flags == 0) {
                break;
            }
        }
        // Clearing pending makes notifyItems single-use; a repeat call would throw
        // NullPointerException.
        this.pending = null;
    }
}
