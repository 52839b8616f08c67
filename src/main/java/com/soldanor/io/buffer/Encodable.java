/*
 * Holds a text or number as its UTF-8 bytes, encoded once when the object is made.
 */
package com.soldanor.io.buffer;

import com.soldanor.buffer.Serialized;

import java.nio.charset.StandardCharsets;

/**
 * A text or number written as its UTF-8 bytes.
 */
public class Encodable implements Serialized {

    private final byte[] bytes;

    public Encodable(String text) {
        this.bytes = text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A number goes through its decimal text, so -42 becomes three bytes.
     */
    public Encodable(long number) {
        this(Long.toString(number));
    }

    @Override
    public byte[] toBytes() {
        return bytes;
    }
}
