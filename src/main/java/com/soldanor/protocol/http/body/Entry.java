package com.soldanor.protocol.http.body;

import com.soldanor.util.TextLine;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An immutable block of named entries read from a request field, each with a value and
 * entries of its own.
 */
public class Entry {

    private final TextLine value;
    private final Map<String, Entry> entries;

    public Entry(TextLine value, Map<String, Entry> entries) {
        this.value = value;
        this.entries = Collections.unmodifiableMap(new LinkedHashMap<>(entries));
    }

    public boolean isEmpty() {
        return value == null && entries.isEmpty();
    }

    public boolean containsKey(String name) {
        return entries.containsKey(name);
    }

    /** Tells whether the named entry is there and not empty. */
    public boolean hasEntry(String name) {
        Entry entry = entries.get(name);
        return entry != null && !entry.isEmpty();
    }

    public Entry getEntry(String name) {
        return entries.get(name);
    }

    public TextLine getValue() {
        return value;
    }

    /** Returns this block without the named entry. */
    public Entry without(String name) {
        Map<String, Entry> rest = new LinkedHashMap<>(entries);
        rest.remove(name);
        return new Entry(value, rest);
    }
}
