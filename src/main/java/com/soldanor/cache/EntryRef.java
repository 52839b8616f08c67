package com.soldanor.cache;

/**
 * A SortedCache reference, kept as a key of the cache's sorted map.
 */
public abstract class EntryRef {

    final SortedCache cache;

    public EntryRef(SortedCache cache) {
        this.cache = cache;
    }

    public Object getValue() {
        return SortedCache.entriesOf(cache).get(this);
    }

    public Object remove() {
        return SortedCache.entriesOf(cache).remove(this);
    }
}
