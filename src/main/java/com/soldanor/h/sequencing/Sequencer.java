package com.soldanor.h.sequencing;

/**
 * Clock, check period and limits that the sequencing of subscriptions works with.
 */
public final class Sequencer {

    /** The bounds applied to the values that a subscription request asks for, in milliseconds. */
    public static final class Limits {
        public final long pageSizeLimit;
        public final long maxDeadline;
        public final long defaultTimeout;
        public final long minTimeout;
        public final long maxTimeout;
        public final long maxPosition;

        Limits(long pageSizeLimit, long maxDeadline, long defaultTimeout, long minTimeout, long maxTimeout, long maxPosition) {
            this.pageSizeLimit = pageSizeLimit;
            this.maxDeadline = maxDeadline;
            this.defaultTimeout = defaultTimeout;
            this.minTimeout = minTimeout;
            this.maxTimeout = maxTimeout;
            this.maxPosition = maxPosition;
        }
    }

    public static final Limits limits = new Limits(0L, 60000L, 5000L, 100L, 60000L, Integer.MAX_VALUE);

    private static final long checkPeriod = 1000L;

    private Sequencer() {
    }

    /** Narrows a value to a float, keeping it inside the float range. */
    public static float toFloat(double value) {
        if (value > Float.MAX_VALUE) {
            return Float.MAX_VALUE;
        }
        if (value < -Float.MAX_VALUE) {
            return -Float.MAX_VALUE;
        }
        return (float) value;
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** The period, in milliseconds, at which pending subscriptions are checked. */
    public static long getCheckPeriod() {
        return checkPeriod;
    }
}
