package com.soldanor.buffer;

import java.nio.charset.StandardCharsets;

/**
 * A field value as it is sent to the clients: its text, its bytes escaped for the wire and its
 * raw bytes. Also holds the byte tables that the writers in this package share.
 */
public abstract class CodecTables {

    /** Replaces the slash of a {@code "</s"} so that a value never closes a script block. */
    public static final byte[] SCRIPT_CLOSE = "\\/".getBytes(StandardCharsets.US_ASCII);

    /** Replaces an ampersand. */
    public static final byte[] AMP = "\\u0026".getBytes(StandardCharsets.US_ASCII);

    private static final byte[] HEX_DIGITS = "0123456789ABCDEF".getBytes(StandardCharsets.US_ASCII);

    private static int[] guard;

    /** The escaped form, once it has been computed. */
    protected byte[] encoded;

    public static int[] flags() {
        return guard;
    }

    public static int[] tables() {
        return guard;
    }

    public static int[] scratchInts() {
        return guard;
    }

    public static byte[] hexDigits() {
        return HEX_DIGITS;
    }

    public static boolean isAscii(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) > 0x7f) {
                return false;
            }
        }
        return true;
    }

    /** Returns the value as text. */
    public abstract String toText();

    public abstract boolean isEmpty();

    /** Returns the value escaped for the wire. */
    public abstract byte[] encodedBytes();

    /** Returns what an empty value is sent as. */
    public abstract byte[] emptyBytes();

    /** Returns the value's bytes as they are, unescaped. */
    public abstract byte[] rawBytes();

    /** Returns the bytes that are written for this value: the escaped form, or the empty form. */
    public byte[] getBytes() {
        return isEmpty() ? emptyBytes() : encodedBytes();
    }

    public int getLength() {
        return getBytes().length;
    }

    public byte[] getRawBytes() {
        return rawBytes();
    }

    /** Returns the raw bytes, which a writer sends after their length. */
    public byte[] toBytes() {
        return rawBytes();
    }
}
