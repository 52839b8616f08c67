package com.soldanor.io.buffer;

import com.soldanor.buffer.ByteSource;

/**
 * A separator or tag written as one ASCII byte.
 */
public class ByteToken implements ByteSource {

    private final byte value;

    public ByteToken(char c) {
        this.value = (byte) c;
    }

    @Override
    public byte getByte() {
        return value;
    }
}
