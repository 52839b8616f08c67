/*
 * A Limits reference handed out by a pooled HashCache. apply fetches the value from its pool node,
 * checks under assertions that it is the same object originally stored, then resets the node.
 */
package com.soldanor.cache;

class CachedEntryRef extends Limits {

    static final boolean assertionsDisabled = !HashCache.class.desiredAssertionStatus();

    final HashCache owner;
    final Node entry;
    final Object value;

    CachedEntryRef(HashCache owner, Node entry, Object value) {
        super(owner);
        this.owner = owner;
        this.entry = entry;
        this.value = value;
    }

    @Override
    public void apply(boolean acquired) {
        Object old = entry.fetch(acquired);
        if (!assertionsDisabled && old != value)
            throw new AssertionError();
        entry.reset();
    }
}
