package com.soldanor.dispatch;

import com.soldanor.buffer.CodecTables;
import com.soldanor.data.subscription.Subscription;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.util.TextLine;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An update of one item, numbered in the order the item's updates arrived, holding the values of
 * the fields it changes.
 */
public abstract class Update implements Record, UpdateEvent {

    private final Subscription subscription;
    private final long sequence;
    private final Mode mode;
    private final Map<String, CodecTables> fields = new LinkedHashMap<>();

    protected Update(Subscription subscription, long sequence, Mode mode) {
        this.subscription = subscription;
        this.sequence = sequence;
        this.mode = mode;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    @Override
    public long getSequence() {
        return sequence;
    }

    public Mode getMode() {
        return mode;
    }

    /** Whether the update belongs to the item's snapshot. */
    public boolean isSnapshot() {
        return false;
    }

    /** The wire values of the fields, in the order they were set. */
    public Map<String, CodecTables> getFields() {
        return fields;
    }

    protected void setField(String name, CodecTables value) {
        fields.put(name, value);
    }

    @Override
    public TextLine getField(String name) {
        CodecTables value = fields.get(name);
        return value == null ? null : TextLine.of(value.toText());
    }

    public String describe() {
        StringBuilder buf = new StringBuilder().append('#').append(sequence);
        if (isSnapshot()) {
            buf.append(" snapshot");
        }
        for (Map.Entry<String, CodecTables> e : fields.entrySet()) {
            buf.append(' ').append(e.getKey()).append('=').append(e.getValue() == null ? null : e.getValue().toText());
        }
        return buf.toString();
    }

    @Override
    public String toString() {
        return describe();
    }
}
