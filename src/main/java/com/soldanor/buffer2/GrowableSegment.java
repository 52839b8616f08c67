package com.soldanor.buffer2;

/**
 * A segment with a fixed capacity that takes bytes from other segments.
 */
public class GrowableSegment extends Segment {

    public GrowableSegment(int capacity) {
        super(new byte[capacity], 0, 0);
    }

    public int remaining() {
        return array.length - length();
    }

    /** Moves as many bytes of {@code from} as there is room for; returns how many. */
    public int append(Segment from) {
        int n = Math.min(from.length(), remaining());
        if (limit + n > array.length) {
            System.arraycopy(array, offset, array, 0, length());
            limit -= offset;
            offset = 0;
        }
        System.arraycopy(from.array, from.offset, array, limit, n);
        limit += n;
        from.offset += n;
        return n;
    }

    public void clear() {
        offset = 0;
        limit = 0;
    }
}
