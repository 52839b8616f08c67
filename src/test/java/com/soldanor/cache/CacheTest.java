/*
 * Checks the reference-counted caches. A hash cache and a sorted cache hold values while
 * references exist, and a ref-counted map drops a key at its last release. A locking cache hands
 * one locked value per key to one thread at a time and replaces a value released as locked. The
 * stress program is also run as a test.
 */
package com.soldanor.cache;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;
import org.junit.jupiter.api.Test;

class CacheTest {

    @Test
    void referencesAreHeldUntilReleased() {
        HashCache<String> hash = new HashCache<>();
        Limits a = hash.reference("a");
        hash.reference("b");
        assertEquals(2, hash.size());
        // Applying the Limits returned for "a" with false drops it from the cache, leaving only
        // "b".
        a.apply(false);
        assertEquals(1, hash.size());

        SortedCache<String> sorted = new SortedCache<>();
        EntryRef first = sorted.reference("first");
        sorted.reference("second");
        assertEquals("first", sorted.first());
        assertEquals("first", first.getValue());
        // remove returns the value it held, after which the next entry becomes first.
        assertEquals("first", first.remove());
        assertEquals("second", sorted.first());
    }

    @Test
    void refCountedMapRemovesAtTheLastRelease() {
        RefCountedMap<String> map = new RefCountedMap<>();
        // The first acquire of a key returns null and a later one returns the key; each acquire
        // needs its own release.
        assertNull(map.acquire("x"));
        assertEquals("x", map.acquire("x"));
        // release returns false while acquires remain and true at the last one, which removes the
        // key.
        assertFalse(map.release("x"));
        assertTrue(map.keys().contains("x"));
        assertTrue(map.release("x"));
        assertTrue(map.keys().isEmpty());
    }

    /**
     * isLocked reports the done flag, which the test sets to mark a value the cache must not hand
     * out again.
     */
    static class Slot implements Lockable {
        final ReentrantLock lock = new ReentrantLock();
        volatile boolean done;
        public ReentrantLock getLock() { return lock; }
        public boolean isLocked() { return done; }
    }

    @Test
    void lockingCacheHoldsOneLockedValuePerKey() throws Exception {
        LockingCache<String, Slot> cache = new LockingCache<>() {
            protected Slot create(String key) { return new Slot(); }
        };
        // acquire returns the value with its lock already held by the calling thread.
        Slot slot = cache.acquire("k");
        assertTrue(slot.lock.isHeldByCurrentThread());
        AtomicBoolean gotOther = new AtomicBoolean();
        Thread other = new Thread(() -> {
            Slot second = cache.acquire("k");
            gotOther.set(second != slot);
            cache.release("k", second);
        });
        other.start();
        // After 200 ms the other thread is still blocked in acquire, because this thread holds the
        // lock for "k".
        other.join(200);
        assertTrue(other.isAlive(), "a second acquire waits for the lock");
        // Marking the slot done before the release makes the cache drop it, so the waiting thread
        // gets a new slot.
        slot.done = true;
        cache.release("k", slot);
        other.join(TimeUnit.SECONDS.toMillis(5));
        assertTrue(gotOther.get(), "a released value marked locked is dropped and a new one made");
        // The key still has a value after both releases.
        assertNotNull(cache.peek("k"));
    }

    @Test
    void stressProgramRunsToItsEnd() throws Exception {
        // Runs the stress program's main with no arguments; the test passes if it returns without
        // throwing.
        CacheStressTest.main(new String[0]);
    }
}
