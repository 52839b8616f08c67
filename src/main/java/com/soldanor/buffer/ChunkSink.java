package com.soldanor.buffer;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

/**
 * Writes chunks of characters to a byte stream in a given charset.
 */
public class ChunkSink extends ByteSink {

    private final Charset charset;

    public ChunkSink(ByteArrayOutputStream stream, Charset charset) {
        super(stream, null);
        this.charset = charset;
    }

    public void accept(char[] chars) {
        ByteBuffer bytes = charset.encode(CharBuffer.wrap(chars));
        writeBytes(bytes.array(), bytes.arrayOffset() + bytes.position(), bytes.remaining());
    }
}
