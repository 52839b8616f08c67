/*
 * Wraps a String together with its TextSource and exposes it through the CodecTables byte views.
 * The text is encoded with Codec.encode only when encoded bytes are first requested, and the
 * result is cached in the inherited encoded field.
 */
package com.soldanor.buffer;

import java.util.Arrays;

public class StringBytes extends CodecTables {

    static final boolean assertionsDisabled = !StringBytes.class.desiredAssertionStatus();

    private final String text;
    private final TextSource source;

    public StringBytes(String text, TextSource source) {
        this.text = text;
        this.source = source;
    }

    public TextSource getSource() {
        return source;
    }

    public String sourceText() {
        return source.text();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (obj == null || !(obj instanceof CodecTables))
            return false;
        CodecTables other = (CodecTables) obj;

        // Two StringBytes compare by text; any other CodecTables compares by encoded bytes, which
        // forces this object to encode.
        return other instanceof StringBytes ?
            toText().equals(other.toText()) :
            Arrays.equals(encodedBytes(), other.encodedBytes());
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public byte[] emptyBytes() {
        // With assertions enabled, a call here is treated as an error; otherwise an empty array is
        // returned.
        if (!assertionsDisabled)
            throw new AssertionError();
        return new byte[0];
    }

    @Override
    public byte[] encodedBytes() {
        // Locking on this makes concurrent first calls encode only once, and every caller receives
        // the same cached array rather than a copy.
        synchronized (this) {
            if (encoded == null) {
                encoded = Codec.encode(text, false);
            }
            return encoded;
        }
    }

    @Override
    public final boolean isEmpty() {
        return text.length() == 0;
    }

    @Override
    public byte[] rawBytes() {
        if (!assertionsDisabled)
            throw new AssertionError();
        return new byte[0];
    }

    @Override
    public String toText() {
        return text;
    }
}
