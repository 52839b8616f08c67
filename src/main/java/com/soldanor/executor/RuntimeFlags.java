package com.soldanor.executor;

/**
 * Holds the flags that the pools and timed sessions branch on; they stay false unless something sets them.
 */
final class RuntimeFlags {

    private static boolean enabled;
    private static boolean strict;

    static boolean enabled() {
        return enabled;
    }

    static boolean strict() {
        return strict;
    }

    static void setEnabled(boolean value) {
        enabled = value;
    }
}
