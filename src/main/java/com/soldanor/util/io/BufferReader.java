package com.soldanor.util.io;

import com.soldanor.buffer.ByteHolder;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;

/**
 * Reads the bytes that a buffer held when the reader was made; the buffer is left empty.
 */
public class BufferReader extends ByteArrayInputStream {

    public BufferReader(ByteBuffer buffer) {
        super(new ByteHolder(buffer).takeBytes());
    }
}
