package com.soldanor.scheduling;

/**
 * The due time of a periodic task: planned from a start, it steps on by the task's interval.
 */
public class Clock {

    private long due;
    private boolean acceptAllPast;

    /** Plans the next run {@code delay} after {@code now}; with {@code acceptAllPast}, runs that are late stay due. */
    public synchronized void schedule(long delay, long now, boolean acceptAllPast) {
        this.due = now + delay;
        this.acceptAllPast = acceptAllPast;
    }

    /** Moves the due time one interval on and returns it; a time already gone is skipped to now unless late runs stay due. */
    public synchronized long nextInstant(long interval) {
        due += interval;
        long now = System.currentTimeMillis();
        if (!acceptAllPast && due < now) {
            due = now;
        }
        return due;
    }

    /** Takes back one step of the given interval. */
    public synchronized void cancel(long interval) {
        due -= interval;
    }
}
