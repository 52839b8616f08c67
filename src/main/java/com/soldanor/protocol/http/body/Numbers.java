package com.soldanor.protocol.http.body;

import com.soldanor.util.TextLine;

/**
 * Reads numbers from request text.
 */
public class Numbers {

    /** Returns the number written in the text, or null when there is no text. */
    public static Long parseLong(TextLine text) throws FormatException {
        if (text == null) {
            return null;
        }
        try {
            return Long.valueOf(text.toString().trim());
        } catch (NumberFormatException e) {
            throw new FormatException("not a number: " + text.abbreviate(30));
        }
    }
}
