/*
 * An ordered store that holds values either in a pool Cache or in a ConcurrentSkipListMap keyed by
 * SequencedEntry references, with the mode fixed once by a static Settings flag. first returns the
 * value at the lowest key in map mode, or asks the pool to take one in pool mode. The counter
 * exists only in map mode and, with the map, is exposed to same-package code.
 */
package com.soldanor.cache;

import com.soldanor.init.Settings;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

public class SortedCache<T> {

    private static final boolean usePool = Settings.getBoolean(decode(""), "", false);

    private final Cache<T> pool;
    private final ConcurrentSkipListMap<EntryRef,T> entries;
    private final AtomicLong counter;
    private final boolean pooled;

    public SortedCache() {
        pooled = true;
        if (usePool) {
            pool = new Cache<>();
            entries = null;
            counter = null;
        }
        else {
            // Skip-list order follows the ordering of the EntryRef keys, so the result of first
            // depends on how SequencedEntry compares.
            entries = new ConcurrentSkipListMap<>();
            // Starts at zero and is handed out by counterOf; it stays null in pool mode.
            counter = new AtomicLong(0);
            pool = null;
        }
    }

    public EntryRef reference(T value) {
        EntryRef ref;
        if (usePool) {
            Node entry = pool.create(value);
            ref = new CachedValueRef(this, entry, value);
        }
        else {
            SequencedEntry entry = new SequencedEntry(this, value);
            entries.put(entry, value);
            ref = entry;
        }
        return ref;
    }

    public T first() {
        T ret;
        if (usePool) {
            // Pool mode passes true to take, while map mode only reads and leaves the entry in
            // place.
            ret = pool.take(true);
        }
        else {
            Map.Entry<EntryRef,T> entry = entries.firstEntry();
            // An empty map yields null rather than an exception.
            ret = entry != null ? entry.getValue() : null;
        }
        return ret;
    }

    static AtomicLong counterOf(SortedCache cache) {
        return cache.counter;
    }

    static ConcurrentSkipListMap<EntryRef,Object> entriesOf(SortedCache cache) {
        return cache.entries;
    }

    // Decodes an obfuscated literal by xoring each char with a position-dependent key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 85;
                    break;
                case 4:
                    key = 17;
                    break;
                case 5:
                    key = 75;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (41 ^ key));
        }
        return new String(chars).intern();
    }
}
