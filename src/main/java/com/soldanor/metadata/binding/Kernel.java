package com.soldanor.metadata.binding;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Knows the data adapters of the server and whether each has started.
 */
public final class Kernel {

    private static final Kernel instance = new Kernel();

    private final ConcurrentHashMap<Schema, Subscription> adapters = new ConcurrentHashMap<>();

    private Kernel() {
    }

    public static Kernel getInstance() {
        return instance;
    }

    /** The state of the data adapter, made on first use. */
    public Subscription lookup(Schema schema) {
        return adapters.computeIfAbsent(schema, s -> new Subscription());
    }
}
