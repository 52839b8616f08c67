package com.soldanor.subscription2;

import com.soldanor.common.ConsistencyException;
import com.soldanor.dispatch.ItemUpdate;
import com.soldanor.dispatch.UpdateListener;
import com.soldanor.metadata.binding.Schema;

/**
 * An item of a subscribed table, with the buffer size and minimum interval its updates get; it
 * listens to the item of its data adapter and hands each update to the sink of its table.
 */
public class Item implements UpdateListener {

    /** The name the item is known by. */
    public static final class Descriptor {
        public final String name;

        Descriptor(String name) {
            this.name = name;
        }
    }

    private final Descriptor descriptor;
    private final Schema schema;
    private final boolean commandField;
    private final Table table;
    private int bufferSize;
    private int minInterval;

    public Item(String name, Schema schema, boolean commandField, Table table) {
        this.descriptor = new Descriptor(name);
        this.schema = schema;
        this.commandField = commandField;
        this.table = table;
    }

    public Item(Item src, Table table) {
        this(src.descriptor.name, src.schema, src.commandField, table);
        this.bufferSize = src.bufferSize;
        this.minInterval = src.minInterval;
    }

    /** The same item under another name, such as its encoded one. */
    public Item(Item src, String name) {
        this(name, src.schema, src.commandField, src.table);
        this.bufferSize = src.bufferSize;
        this.minInterval = src.minInterval;
    }

    public Descriptor getDescriptor() {
        return descriptor;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    /** The least time between two updates, in milliseconds; 0 for none. */
    public int getMinInterval() {
        return minInterval;
    }

    public void setMinInterval(int minInterval) {
        this.minInterval = minInterval;
    }

    public void syncFrom(Item src) throws ConsistencyException {
        if (!descriptor.name.equals(src.descriptor.name) || commandField != src.commandField
                || bufferSize != src.bufferSize || minInterval != src.minInterval) {
            throw new ConsistencyException(descriptor.name, true);
        }
    }

    public ItemSnapshot createRow(int index) {
        return new ItemSnapshot(this, index);
    }

    @Override
    public void onUpdate(ItemUpdate update) {
        table.getSink().send(this, update);
    }

    /** Whether the item wants the snapshot: its table has not ended its snapshot. */
    @Override
    public boolean getFlag() {
        return !table.isEnded();
    }

    @Override
    public String getName() {
        return descriptor.name;
    }
}
