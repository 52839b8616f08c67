package com.soldanor.net.server;

import java.util.Arrays;

/**
 * Bytes that could not be written yet and wait for the next write.
 */
public class Leftover {

    private byte[] bytes;

    public Leftover(byte[] bytes, int length) {
        this.bytes = Arrays.copyOf(bytes, length);
    }

    public void append(byte[] more, int length) {
        byte[] joined = Arrays.copyOf(this.bytes, this.bytes.length + length);
        System.arraycopy(more, 0, joined, this.bytes.length, length);
        this.bytes = joined;
    }

    public byte[] bytes() {
        return this.bytes;
    }
}
