/*
 * Turns a percent-encoded request value back into text. Each literal run between escapes is
 * written as its UTF-8 bytes, each %XX escape as one byte, and the joined bytes are then decoded
 * as UTF-8.
 */
package com.soldanor.init;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

/**
 * Decodes the values that requests send percent-encoded (%XX escapes of UTF-8 bytes).
 */
public class StringCodec {

    public static String decode(String value) throws FormatException, EncodingException {
        // With no '%' at all, the value is returned as it is, with no UTF-8 check.
        if (value.indexOf('%') < 0) {
            return value;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(value.length());
        int start = 0;
        for (int i = value.indexOf('%'); i >= 0; i = value.indexOf('%', start)) {
            bytes.writeBytes(value.substring(start, i).getBytes(StandardCharsets.UTF_8));
            // Two characters must follow the '%'. For "a%4" (length 3, i = 1), 1 + 2 < 3 is false,
            // so high is -1 and a FormatException is thrown.
            int high = i + 2 < value.length() ? Character.digit(value.charAt(i + 1), 16) : -1;
            int low = high < 0 ? -1 : Character.digit(value.charAt(i + 2), 16);
            if (low < 0) {
                throw new FormatException("bad escape at " + i + " in " + value);
            }
            // For "%41", high is 4 and low is 1, so the byte written is 4 << 4 | 1 = 0x41.
            bytes.write(high << 4 | low);
            start = i + 3;
        }
        bytes.writeBytes(value.substring(start).getBytes(StandardCharsets.UTF_8));
        try {
            // A decoder from newDecoder() reports malformed input instead of replacing it, so a
            // lone "%FF" ends in an EncodingException.
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes.toByteArray())).toString();
        } catch (CharacterCodingException e) {
            throw new EncodingException("not UTF-8: " + value);
        }
    }
}
