/*
 * Field update whose notifyItems takes the values from its own source and applies them together
 * through its context, rather than storing them one field at a time.
 */
package com.soldanor.dispatch;

import com.soldanor.interfaces.metadata.Mode;

import java.util.HashMap;

final class ItemTask extends FieldUpdate {
    ItemTask(com.soldanor.data.subscription.Subscription sub, long sequence, boolean snapshot, Mode mode, HashMap schema, ItemContext context) {
        super(sub, sequence, snapshot, mode, schema, context, null);
    }

    @Override
    public void notifyItems(boolean fromSource) {
        applyValues(getSourceValues(this), getContext(), fromSource);
    }
}
