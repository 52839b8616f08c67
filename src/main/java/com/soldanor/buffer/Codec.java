package com.soldanor.buffer;

/**
 * Turns text into the escaped bytes of the pipe-delimited protocol.
 */
public class Codec extends Escaper {

    protected Codec() {
    }

    /**
     * Escapes {@code s}; with {@code reservedPrefix}, a leading {@code $} or {@code #} is doubled.
     */
    public static byte[] encode(String s, boolean reservedPrefix) {
        return escapeToBytes(s, reservedPrefix);
    }
}
