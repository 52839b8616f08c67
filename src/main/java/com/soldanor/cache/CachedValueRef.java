/*
 * The pooled SortedCache's reference to a node. getValue always fetches from its pool node with
 * true, and assertions check that the fetched object is identical to the stored value.
 */
package com.soldanor.cache;

class CachedValueRef extends EntryRef {

    static final boolean assertionsDisabled = !SortedCache.class.desiredAssertionStatus();

    final SortedCache owner;
    final Node entry;
    final Object value;

    CachedValueRef(SortedCache owner, Node entry, Object value) {
        super(owner);
        this.owner = owner;
        this.entry = entry;
        this.value = value;
    }

    @Override
    public Object getValue() {
        Object result = entry.fetch(true);
        if (!assertionsDisabled && result != value)
            throw new AssertionError();
        return result;
    }
}
