package com.soldanor.cache;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A value from a RefCountedMap with an atomic reference count that starts at 1, counting the
 * creator's reference.
 */
class RefCountedValue {

    final RefCountedMap owner;
    public final AtomicInteger refCount;
    public final Object value;

    public RefCountedValue(RefCountedMap owner, Object value) {
        super();
        this.owner = owner;
        this.refCount = new AtomicInteger(1);
        this.value = value;
    }
}
