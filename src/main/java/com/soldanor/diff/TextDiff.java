/*
 * Rebuilds a new value by reading the delta's operations in order against the base: copy takes the
 * next base characters, insert takes text from the delta, and delete skips base characters. Base
 * text left after the last operation is dropped.
 */
package com.soldanor.diff;

/**
 * Applies a delta written by {@link DeltaBuilder} to an old value.
 */
public class TextDiff {

    private final String result;

    public TextDiff(String delta, String base) {
        StringBuilder out = new StringBuilder();
        int pos = 0;
        int basePos = 0;
        while (pos < delta.length()) {
            char op = delta.charAt(pos);
            // The search starts after the sign, so the length is the digits between the sign and
            // the colon.
            int end = delta.indexOf(DeltaBuilder.END, pos + 1);
            if (end < 0) {
                throw new IllegalArgumentException("Unterminated operation at " + pos);
            }
            int length = Integer.parseInt(delta.substring(pos + 1, end));
            pos = end + 1;
            switch (op) {
                case DeltaBuilder.COPY:
                    out.append(base, basePos, basePos + length);
                    basePos += length;
                    break;
                case DeltaBuilder.INSERT:
                    // Skipping the inserted text keeps it from being read as operations; for
                    // example, "=2:+1:X-1:" on "abc" gives "abX".
                    out.append(delta, pos, pos + length);
                    pos += length;
                    break;
                case DeltaBuilder.DELETE:
                    basePos += length;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown operation " + op + " at " + pos);
            }
        }
        result = out.toString();
    }

    public String getResult() {
        return result;
    }
}
