package com.soldanor.dispatch;

import com.soldanor.data.subscription.Subscription;
import com.soldanor.interfaces.metadata.Mode;

import java.util.HashMap;

/**
 * An item update whose fields are filled from an event: only the fields of the item's schema are
 * kept, when the schema is given.
 */
abstract class FieldUpdate extends AbstractContextItem {

    private final HashMap schema;
    private ValueSource source;

    FieldUpdate(Subscription sub, long sequence, boolean snapshot, Mode mode, HashMap schema, ItemContext context, ValueSource source) {
        super(sub, sequence, snapshot, mode, context);
        this.schema = schema;
        this.source = source;
    }

    /** Fills the update's fields from its event. */
    public abstract void notifyItems(boolean fromSource);

    static void putField(FieldUpdate update, String name, Object value, boolean fromSource) {
        if (update.schema == null || update.schema.containsKey(name)) {
            update.setField(name, update.createEvent(value, name, fromSource));
        }
    }

    static ValueSource getSourceValues(FieldUpdate update) {
        return update.source;
    }

    static void setSourceValues(FieldUpdate update, ValueSource source) {
        update.source = source;
    }

    /** Reads each field of the schema from the source. */
    void applyValues(ValueSource values, ItemContext context, boolean fromSource) {
        checkContext(context);
        if (values == null || schema == null) {
            return;
        }
        for (Object name : schema.keySet()) {
            putField(this, (String) name, values.getValue((String) name), fromSource);
        }
        source = null;
    }
}
