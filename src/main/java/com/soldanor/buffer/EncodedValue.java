package com.soldanor.buffer;

import java.nio.charset.StandardCharsets;

/**
 * A dispatched field value as a frame writes it: escaped for the wire as the {@link StringBytes} it wraps, or as
 * its raw UTF-8 bytes where the frame writes the bytes after their length.
 */
public class EncodedValue extends CodecTables {

    private final StringBytes value;

    public EncodedValue(StringBytes value) {
        this.value = value;
    }

    @Override
    public String toText() {
        return value.toText();
    }

    @Override
    public boolean isEmpty() {
        return value.isEmpty();
    }

    @Override
    public byte[] encodedBytes() {
        return value.encodedBytes();
    }

    /** An empty value is written as no bytes, as {@link com.soldanor.transport.Markers#EMPTY_VALUE} is. */
    @Override
    public byte[] emptyBytes() {
        return new byte[0];
    }

    @Override
    public byte[] rawBytes() {
        return value.toText().getBytes(StandardCharsets.UTF_8);
    }
}
