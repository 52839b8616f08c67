package com.soldanor.core.buffer;

/**
 * Character classes used when text values are compared.
 */
public final class CharSupport {

    private CharSupport() {
    }

    /** Whether the character is a letter or a digit, as opposed to a symbol, space or control. */
    public static boolean isRegularChar(int c) {
        return Character.isLetterOrDigit(c);
    }
}
