package com.soldanor.buffer;

/**
 * Holds the guard that {@link ChunkedText} branches on; it stays null unless something sets it.
 */
final class RuntimeHooks {

    private static int[] trace;

    static int[] getExecutionTrace() {
        return trace;
    }
}
