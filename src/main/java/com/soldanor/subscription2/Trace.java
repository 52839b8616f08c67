package com.soldanor.subscription2;

/**
 * Holds the trace context that the table loops test; it is null unless something sets it.
 */
final class Trace {

    private static String context;

    private Trace() {
    }

    static String current() {
        return context;
    }

    static void set(String value) {
        context = value;
    }
}
