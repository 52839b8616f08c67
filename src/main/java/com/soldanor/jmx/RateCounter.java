/*
 * Turns cumulative per-key counts into a rate per second. During an interval, record adds each
 * key's contribution to an accumulator. flush takes a snapshot of that accumulator. rate divides
 * the snapshot by the time between the last two rotate calls. rotate starts a new interval and
 * keeps the finished interval's counts so the next interval can compute growth against them.
 */
package com.soldanor.jmx;

import com.soldanor.stats.AccumulatorView;

import java.util.HashMap;

class RateCounter {
    /**
     * The flag comes from ThreadPool's assertion status rather than this class's own status.
     */
    static final boolean assertionsDisabled = !ThreadPool.class.desiredAssertionStatus();
    private final com.soldanor.stats.Accumulator buffer;
    private long currentTime;
    private long previousTime;
    private final AccumulatorView writer;
    private HashMap<Long, Long> previousCounts = new HashMap<>();
    private HashMap<Long, Long> currentCounts = new HashMap<>();

    public RateCounter() {
        com.soldanor.stats.Accumulator accumulator = new com.soldanor.stats.Accumulator();
        this.buffer = accumulator;
        this.writer = new AccumulatorView(accumulator, false);
        rotate();
    }

    public void flush() {
        this.writer.snapshot();
    }

    /**
     * The factor 1000 converts the millisecond span into seconds: a snapshot of 500 over 2000 ms
     * gives 250. The result is 0 when the clock has not moved forward between rotations.
     */
    public long rate() {
        long previous = this.previousTime;
        long current = this.currentTime;
        if (current > previous) {
            return (long) ((this.writer.getSnapshotValue() * 1000.0d) / (current - previous));
        }
        return 0L;
    }

    // adds only the growth since the previous interval for keys already seen there
    public void record(long key, long value) {
        int[] flags = Load.getFlags();
        if (!assertionsDisabled && value < 0) {
            throw new AssertionError();
        }
        // Only the first value for a key in an interval counts, and later duplicates are ignored.
        if (this.currentCounts.containsKey(key)) {
            return;
        }
        this.currentCounts.put(key, value);
        Long previous = this.previousCounts.get(key);
        if (previous != null) {
            // A value below the previous one is treated as a counter restart, so the whole new
            // value is added. For example, previous 900 and now 50 adds 50.
            if (value >= previous.longValue()) {
                this.buffer.add(value - previous.longValue());
                if (flags == null) {
                    return;
                }
            }
            this.buffer.add(value);
            if (flags == null) {
                return;
            }
        }
        this.buffer.add(value);
    }

    /**
     * Called once by the constructor, so the first interval's previousTime is still zero.
     */
    public void rotate() {
        this.previousTime = this.currentTime;
        this.currentTime = System.currentTimeMillis();
        this.previousCounts = this.currentCounts;
        this.currentCounts = new HashMap<>();
    }
}
