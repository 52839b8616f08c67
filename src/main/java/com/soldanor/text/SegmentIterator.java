package com.soldanor.text;

/**
 * A cursor whose pieces are segments of one array of characters.
 */
public interface SegmentIterator extends Cursor {

    @Override
    TextSegment next();
}
