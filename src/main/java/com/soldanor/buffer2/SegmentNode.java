package com.soldanor.buffer2;

/**
 * A link of the ring of segments of a {@link ByteRope}; alone, it links to itself.
 */
final class SegmentNode {

    Segment s;
    SegmentNode next;
    SegmentNode prev;

    SegmentNode(Segment s) {
        this.s = s;
        this.next = this;
        this.prev = this;
    }
}
