package com.soldanor.util.io;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;

/**
 * Reads the bytes that a buffer held when the reader was made; the buffer is left empty.
 */
public class BufferReader extends ByteArrayInputStream {

    public BufferReader(ByteBuffer buffer) {
        super(take(buffer));
    }

    private static byte[] take(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }
}
