package com.soldanor.buffer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Values kept under the text of their keys.
 */
class KeyedStore<T> {

    private final LookupTable map = new LookupTable();

    static Map mapOf(KeyedStore store) {
        return store.map;
    }

    /** Adds the value under its own text, unless that key is already there. */
    boolean add(T value) {
        return map.putIfAbsent(value.toString(), value) == null;
    }

    boolean containsKey(String key) {
        return map.containsKey(key);
    }

    T get(String key) {
        return (T) map.get(key);
    }

    T put(T key, T value) {
        return (T) map.put(key.toString(), value);
    }

    /** Removes what is kept under the text of {@code key}. */
    T remove(T key) {
        return (T) map.remove(key.toString());
    }

    /** Removes {@code value} if it is what is kept under its own text. */
    T discard(T value) {
        return map.remove(value.toString(), value) ? value : null;
    }

    Iterator<T> iterator() {
        return map.values().iterator();
    }

    HashMap toHashMap() {
        return new HashMap(map);
    }
}
