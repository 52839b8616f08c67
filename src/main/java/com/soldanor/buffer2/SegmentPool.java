package com.soldanor.buffer2;

/**
 * Gives each thread its own scratch segment for decoding.
 */
final class SegmentPool extends ThreadLocal<GrowableSegment> {

    @Override
    protected GrowableSegment initialValue() {
        return new GrowableSegment(ByteRope.MAX_BUFFER_SIZE);
    }
}
