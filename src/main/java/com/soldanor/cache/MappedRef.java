package com.soldanor.cache;

/**
 * A HashCache reference kept as a key of the cache's map; applying it removes it.
 */
class MappedRef extends Limits {

    final Object value;

    MappedRef(HashCache owner, Object value) {
        super(owner);
        this.value = value;
    }

    @Override
    public void apply(boolean underContention) {
        HashCache.entriesOf(store).remove(this);
    }
}
