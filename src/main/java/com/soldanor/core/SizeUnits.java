package com.soldanor.core;

/**
 * Conversions of the byte sizes that sinks count and report; sizes are kept in bytes.
 */
public final class SizeUnits {

    private SizeUnits() {
    }

    /** A configured size as a buffer length, capped at the largest int. */
    public static int toInt(long size) {
        return (int) Math.min(size, Integer.MAX_VALUE);
    }

    /** The length of content, given its size in bytes. */
    public static long toLength(long bytes) {
        return bytes;
    }

    /** A number of bytes as a byte count. */
    public static long toByteCount(long bytes) {
        return bytes;
    }
}
