package com.soldanor.diff;

import com.soldanor.buffer.CodecTables;
import com.soldanor.dispatch.Update;
import com.soldanor.util.TextLine;

import java.util.Map;

/**
 * An update that its sender holds back to the next page; it reads as the update it wraps.
 */
public class DeferredUpdate extends Update {

    final SnapshotSender sender;
    final Update update;

    public DeferredUpdate(SnapshotSender sender, Update update) {
        super(update.getSubscription(), update.getSequence(), update.getMode());
        this.sender = sender;
        this.update = update;
    }

    @Override
    public boolean isSnapshot() {
        return update.isSnapshot();
    }

    @Override
    public Map<String, CodecTables> getFields() {
        return update.getFields();
    }

    @Override
    public TextLine getField(String name) {
        return update.getField(name);
    }

    @Override
    public String describe() {
        return update.describe();
    }
}
