/*
 * Item update base that keeps one ItemContext for its lifetime: createEvent resolves a field name
 * through that context before building the event, and the same object is returned both as the
 * context and as the context key.
 */
package com.soldanor.dispatch;

import com.soldanor.buffer.CodecTables;
import com.soldanor.interfaces.metadata.Mode;

public abstract class AbstractContextItem extends ItemUpdate {
    private final ItemContext context;
    static final boolean assertionsDisabled = (!ItemUpdate.class.desiredAssertionStatus());

    protected AbstractContextItem(com.soldanor.data.subscription.Subscription sub, long sequence, boolean snapshot, Mode mode, ItemContext context) {
        super(sub, sequence, snapshot, mode);
        this.context = context;
    }

    protected CodecTables createEvent(Object value, String field, boolean fromSource) {
        return buildEvent(value, this.context.lookup(field), fromSource);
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
        // With assertions enabled, any key other than this exact context object, compared by
        // identity, raises AssertionError.
        if (!assertionsDisabled && ctxKey != this.context) {
            throw new AssertionError();
        }
    }
}
