/*
 * A concurrent store that keeps values alive through Limits references, in one of two modes chosen
 * once from a Settings flag. Pool mode gives each value to a Cache and wraps the node in a
 * CachedEntryRef; map mode keys a ConcurrentHashMap by MappedRef references. Exactly one of pool
 * and entries is non-null, and every method branches on the same flag.
 */
package com.soldanor.cache;

import com.soldanor.init.Settings;

import java.util.concurrent.ConcurrentHashMap;

public class HashCache<T> {

    /**
     * Static, so the mode is read once at class load and shared by all instances.
     */
    private static final boolean usePool = Settings.getBoolean(decode(""), "", false);

    private final Cache<T> pool;
    private final ConcurrentHashMap<Limits,T> entries;

    public HashCache() {
        if (usePool) {
            pool = new Cache<>();
            entries = null;
        }
        else {
            entries = new ConcurrentHashMap<>();
            pool = null;
        }
    }

    public Limits reference(T value) {
        Limits ref;
        if (usePool) {
            Node entry = pool.create(value);
            ref = new CachedEntryRef(this, entry, value);
        }
        else {
            MappedRef entry = new MappedRef(this, value);
            // The returned reference doubles as the map key for its value.
            entries.put(entry, value);
            ref = entry;
        }
        return ref;
    }

    public int size() {
        int ret;
        if (usePool) {
            ret = pool.size();
        }
        else {
            ret = entries.size();
        }
        return ret;
    }

    /**
     * Gives same-package code direct access to the map; it is null when pool mode is active.
     */
    static ConcurrentHashMap<Limits,Object> entriesOf(HashCache cache) {
        return cache.entries;
    }

    // Decodes an obfuscated literal by xoring each char with a position-dependent key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 85;
                    break;
                case 4:
                    key = 26;
                    break;
                case 5:
                    key = 104;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (9 ^ key));
        }
        return new String(chars).intern();
    }
}
