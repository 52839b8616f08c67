package com.soldanor.buffer2;

/**
 * A segment over a whole array that it owns.
 */
public class ArraySegment extends Segment {

    public static final ArraySegment EMPTY = new ArraySegment(new byte[0]);

    public ArraySegment(byte[] array) {
        super(array, 0, array.length);
    }
}
