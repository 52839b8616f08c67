package com.soldanor.core.buffer;

import com.soldanor.buffer.Serialized;

/**
 * A value already turned into the bytes it is sent as.
 */
public class SerializedValue implements Serialized {

    private final byte[] bytes;

    public SerializedValue(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public byte[] toBytes() {
        return bytes;
    }

    public int length() {
        return bytes.length;
    }
}
