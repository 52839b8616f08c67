package com.soldanor.dispatch;

/**
 * The answer a request handler gives back to be written, when it did not write it itself.
 */
public class Frame {

    private final byte[] data;

    public Frame(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
