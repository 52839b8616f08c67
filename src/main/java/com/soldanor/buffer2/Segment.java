/*
 * Reads bytes from the front of one array by moving offset toward limit, so each take or discard
 * shortens the segment. writeTo decodes UTF-8 with a decoder kept across calls and leaves any
 * trailing incomplete character in place unless greedy.
 */
package com.soldanor.buffer2;

import com.soldanor.buffer.ChunkedText;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The bytes between {@code offset} and {@code limit} of one array.
 */
public abstract class Segment implements ByteSequence {

    byte[] array;
    /**
     * First unread byte; limit is one past the last.
     */
    int offset;
    int limit;
    private CharsetDecoder decoder;

    Segment(byte[] array, int offset, int limit) {
        this.array = array;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public void reset() {
        if (decoder != null) {
            decoder.reset();
        }
    }

    @Override
    public int length() {
        return limit - offset;
    }

    @Override
    public boolean isEmpty() {
        return limit == offset;
    }

    @Override
    public byte[] toBytes() {
        byte[] bytes = toByteArray();
        offset = limit;
        return bytes;
    }

    @Override
    public byte[] toByteArray() {
        return Arrays.copyOfRange(array, offset, limit);
    }

    @Override
    public Segment consolidate(int length) {
        // One array already holds every byte, so there is nothing to join.
        return this;
    }

    @Override
    public ByteSequence takeFirst(int n) {
        // Copies before advancing: offset 2, limit 10, n 3 copies indices 2 to 4 and leaves offset
        // 5, length 5.
        ArraySegment first = new ArraySegment(Arrays.copyOfRange(array, offset, offset + n));
        offset += n;
        return first;
    }

    @Override
    public void discardFirst(int n) {
        offset += n;
    }

    @Override
    public void copyTo(byte[] buffer, int off) {
        System.arraycopy(array, offset, buffer, off, length());
    }

    @Override
    public void writeTo(ChunkedText text, boolean greedy) throws CharacterCodingException {
        if (decoder == null) {
            decoder = StandardCharsets.UTF_8.newDecoder();
        }
        ByteBuffer in = ByteBuffer.wrap(array, offset, length());
        // UTF-8 never yields more chars than bytes, so length() chars always suffice.
        CharBuffer out = CharBuffer.allocate(length());
        CoderResult result = decoder.decode(in, out, greedy);
        if (result.isError()) {
            result.throwException();
        }
        if (greedy) {
            // Flushing and resetting lets the next call start with no carried state.
            decoder.flush(out);
            decoder.reset();
        }
        // The wrapped buffer's position indexes the array itself, so it becomes the new offset,
        // leaving unconsumed bytes for the next call.
        offset = in.position();
        text.append(Arrays.copyOf(out.array(), out.position()));
    }
}
