/*
 * Pairs a byte array with an offset and length, keeping the array reference rather than a copy;
 * the package-level static accessors read the three fields, so only this package unpacks a slice.
 */
package com.soldanor.http.body;

/**
 * A range of a byte array.
 */
public class ByteSlice {

    private final byte[] bytes;
    private final int offset;
    private final int length;

    public ByteSlice(byte[] bytes, int offset, int length) {
        this.bytes = bytes;
        this.offset = offset;
        this.length = length;
    }

    static byte[] bytesOf(ByteSlice slice) {
        return slice.bytes;
    }

    static int offsetOf(ByteSlice slice) {
        return slice.offset;
    }

    static int lengthOf(ByteSlice slice) {
        return slice.length;
    }
}
