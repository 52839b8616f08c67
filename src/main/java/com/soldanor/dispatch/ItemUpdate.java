package com.soldanor.dispatch;

import com.soldanor.buffer.CodecTables;
import com.soldanor.buffer.StringBytes;
import com.soldanor.buffer.TextSource;
import com.soldanor.data.subscription.Subscription;
import com.soldanor.interfaces.metadata.Mode;

import java.nio.charset.StandardCharsets;

/**
 * An update of an item as it comes from the data provider, before it is handed to the item's
 * listeners.
 */
public abstract class ItemUpdate extends Update {

    private final boolean snapshot;

    protected ItemUpdate(Subscription subscription, long sequence, boolean snapshot, Mode mode) {
        super(subscription, sequence, mode);
        this.snapshot = snapshot;
    }

    @Override
    public boolean isSnapshot() {
        return snapshot;
    }

    /**
     * Turns a field value into its wire form. A value straight from the source (a String, bytes
     * taken as UTF-8, or any object by its text) is converted; any other value must already be in
     * wire form. The field descriptor, when it is a {@link TextSource}, is kept as its source.
     */
    protected CodecTables buildEvent(Object value, Object field, boolean fromSource) {
        if (value == null) {
            return null;
        }
        if (!fromSource || value instanceof CodecTables) {
            return (CodecTables) value;
        }
        String text = value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : value.toString();
        return new StringBytes(text, field instanceof TextSource ? (TextSource) field : null);
    }

    /** The context the field values are resolved in, if any. */
    public ItemContext getContext() {
        return null;
    }

    public Object getContextKey() {
        return null;
    }

    /** Checks that the update belongs to the given context. */
    public void checkContext(Object contextKey) {
    }
}
