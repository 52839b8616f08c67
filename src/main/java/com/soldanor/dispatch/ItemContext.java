package com.soldanor.dispatch;

import com.soldanor.buffer.TextSource;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The fields of an item: for each field name, the descriptor its values are built with.
 */
public class ItemContext {

    private final ConcurrentHashMap<String, TextSource> fields = new ConcurrentHashMap<>();

    /** The descriptor of the field, made on first use. */
    public Object lookup(String name) {
        return fields.computeIfAbsent(name, n -> () -> n);
    }
}
