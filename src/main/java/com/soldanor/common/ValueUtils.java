package com.soldanor.common;

/**
 * Conversions and checks on the numbers that settings and requests carry.
 */
public final class ValueUtils {

    private ValueUtils() {
    }

    /** The value narrowed to an int, held at the int bounds. */
    public static int toInt(long value) {
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) value;
    }

    /** Whether the given time, in milliseconds since the epoch, has passed; 0 or less never does. */
    public static boolean isExpired(long time) {
        return time > 0 && time <= System.currentTimeMillis();
    }
}
