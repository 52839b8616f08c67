package com.soldanor.buffer2;

/**
 * Gives each thread its own scratch segment for decoding.
 */
final class SegmentPool extends ThreadLocal<GrowableSegment> {

    private static final int SIZE = 1000;

    @Override
    protected GrowableSegment initialValue() {
        return new GrowableSegment(SIZE);
    }
}
