package com.soldanor.net.nio;

/**
 * Counts the bytes that a connection moves and records whether it made progress;
 * the static forms accept a null counter and then do nothing.
 */
public class ByteCounter {

    private long total;
    private long expected;
    private boolean progress;

    public static void addBytes(ByteCounter counter, int count) {
        if (counter != null && count > 0) {
            counter.total += count;
            counter.progress = true;
        }
    }

    public static void markProgress(ByteCounter counter) {
        if (counter != null) {
            counter.progress = true;
        }
    }

    /** Records the number of bytes that a write is about to move. */
    public void begin(int count) {
        this.expected = count;
        this.progress = false;
    }
}
