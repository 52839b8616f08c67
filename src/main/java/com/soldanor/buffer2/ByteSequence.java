package com.soldanor.buffer2;

import com.soldanor.buffer.ChunkedText;

import java.nio.charset.CharacterCodingException;

/**
 * A sequence of bytes that is read from its front and decoded as UTF-8 text.
 */
public interface ByteSequence {

    /** Forgets any decoding left half done. */
    void reset();

    int length();

    boolean isEmpty();

    /** Returns the bytes and takes them out of the sequence. */
    byte[] toBytes();

    /** Returns a copy of the bytes. */
    byte[] toByteArray();

    /** Returns a segment that holds at least the first {@code length} bytes in one array. */
    Segment consolidate(int length);

    /** Takes the first {@code n} bytes out, as a sequence of their own. */
    ByteSequence takeFirst(int n);

    void discardFirst(int n);

    void copyTo(byte[] buffer, int offset);

    /**
     * Decodes the bytes into {@code text} and takes them out. Unless {@code greedy}, the bytes of
     * a character not yet complete stay.
     */
    void writeTo(ChunkedText text, boolean greedy) throws CharacterCodingException;
}
