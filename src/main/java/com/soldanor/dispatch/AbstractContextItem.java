package com.soldanor.dispatch;

import com.soldanor.buffer.CodecTables;
import com.soldanor.interfaces.metadata.Mode;

public abstract class AbstractContextItem extends ItemUpdate {
    private final ItemContext context;
    static final boolean assertionsDisabled = (!ItemUpdate.class.desiredAssertionStatus());

    protected AbstractContextItem(com.soldanor.data.subscription.Subscription sub, long extKey, boolean active, Mode mode, ItemContext c) {
        super(sub, extKey, active, mode);
        this.context = c;
    }

    protected CodecTables createEvent(Object ext, String event, boolean src) {
        return buildEvent(ext, this.context.lookup(event), src);
    }

    @Override
    public ItemContext getContext() {
        return this.context;
    }

    @Override
    public Object getContextKey() {
        return this.context;
    }

    @Override
    public void checkContext(Object ctxKey) {
        if (!assertionsDisabled && ctxKey != this.context) {
            throw new AssertionError();
        }
    }
}
