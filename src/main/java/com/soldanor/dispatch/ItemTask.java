package com.soldanor.dispatch;

import com.soldanor.interfaces.metadata.Mode;

import java.util.HashMap;

final class ItemTask extends FieldUpdate {
    ItemTask(com.soldanor.data.subscription.Subscription sub, long extKey, boolean active, Mode mode, HashMap schema, ItemContext c) {
        super(sub, extKey, active, mode, schema, c, null);
    }

    @Override
    public void notifyItems(boolean active) {
        applyValues(getSourceValues(this), getContext(), active);
    }
}
