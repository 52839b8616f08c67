/*
 * Maps keys to lockable values created on demand, so that acquire returns a value whose lock the
 * caller holds and which is still the one mapped to the key. A caller must pair each acquire with
 * a release on the same key and value; release either drops the mapping or keeps it, then unlocks.
 */
package com.soldanor.cache;

import java.util.concurrent.ConcurrentHashMap;

public abstract class LockingCache<Key,Value extends Lockable> {

    private final ConcurrentHashMap<Key,Value> map;
    static final boolean assertionsDisabled = !LockingCache.class.desiredAssertionStatus();

    public LockingCache() {
        map = new ConcurrentHashMap<>();
    }

    public LockingCache(int initialCapacity, float loadFactor, int concurrencyLevel) {
        map = new ConcurrentHashMap<>(initialCapacity, loadFactor, concurrencyLevel);
    }

    protected abstract Value create(Key key);

    public Value acquire(Key key) {
        Value mapped = map.get(key);
        // loop until the locked value is still the one mapped to the key
        for (;;) {
            // The fresh entry is locked before it is published, so a thread that finds it through
            // get blocks until this thread releases it.
            if (mapped == null) {
                Value entry = create(key);
                entry.getLock().lock();
                mapped = map.putIfAbsent(key, entry);
                if (mapped == null) {
                    mapped = entry;
                    break;
                }
                else {
                    // Another thread published first, so discard the unpublished entry and retry
                    // with the winner, which goes through the lock-and-recheck branch.
                    entry.getLock().unlock();
                    continue;
                }
            }
            else {
                mapped.getLock().lock();
                Value entry = map.get(key);
                // The mapping may have been removed or replaced while this thread waited for the
                // lock. For example, if a releaser removed it, get returns null and the loop
                // creates a new entry.
                if (entry == mapped) {
                    break;
                }
                else {
                    mapped.getLock().unlock();
                    mapped = entry;
                    continue;
                }
            }
        }

        return mapped;
    }

    public void release(Key key, Value value) {
        if (!assertionsDisabled && value.getLock().getHoldCount() <= 0)
            throw new AssertionError();
        // Removing the mapping before unlocking means any thread blocked on this lock rechecks the
        // map, sees the change and retries.
        if (value.isLocked()) {
            Value old = map.remove(key);
            if (!assertionsDisabled && old != value)
                throw new AssertionError();
        }
        else {
            if (!assertionsDisabled && map.get(key) != value)
                throw new AssertionError();
        }
        value.getLock().unlock();
    }

    public Value peek(Key key) {
        return map.get(key);
    }
}
