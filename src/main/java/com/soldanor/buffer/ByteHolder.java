/*
 * Holds a single byte array that is handed in and out explicitly: it is filled from a ByteBuffer
 * or by setBytes, and emptied by takeBytes, with assertions requiring set and take calls to
 * alternate.
 */
package com.soldanor.buffer;

import java.nio.ByteBuffer;

public class ByteHolder {

    private byte[] bytes;

    public ByteHolder(ByteBuffer bb) {
        // Copies only the bytes between the buffer's position and limit, and the get moves bb's
        // position up to its limit.
        bytes = new byte[bb.remaining()];
        bb.get(bytes);
    }

    public ByteHolder() {
        bytes = null;
    }

    public void setBytes(byte[] bytes) {
        assert this.bytes == null;
        this.bytes = bytes;
    }

    public byte[] takeBytes() {
        assert this.bytes != null;
        byte[] ret = this.bytes;
        // Clearing the slot returns the holder to its empty state, so a later setBytes passes its
        // assertion.
        this.bytes = null;
        return ret;
    }
}
