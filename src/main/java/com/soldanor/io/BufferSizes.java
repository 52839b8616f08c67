package com.soldanor.io;

/**
 * Converts buffer sizes between the long limits of the configuration and the int sizes of buffers.
 */
public class BufferSizes {

    /** Returns the size as an int, capped at {@link Integer#MAX_VALUE}. */
    public static int toInt(long size) {
        return (int) Math.min(size, Integer.MAX_VALUE);
    }

    public static long toLong(int size) {
        return size;
    }
}
