package com.soldanor.common.buffer;

/**
 * The number of updates kept for each item of a group while they wait to be sent.
 */
public final class BufferSize {

    public final int size;

    public BufferSize(int size) {
        this.size = size;
    }
}
