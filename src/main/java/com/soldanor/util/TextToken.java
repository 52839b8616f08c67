/*
 * Splits a text at each occurrence of a separator and hands the pieces out one at a time as
 * TextLines, with position marking where the next piece starts and -1 ending the walk. With
 * skipEmpty set, empty pieces are stepped over after construction and after each next, so hasNext
 * turns false once only empty ones remain.
 */
package com.soldanor.util;

import java.util.NoSuchElementException;

import com.soldanor.text.Cursor;

/**
 * Walks through the pieces of a text that lie between the occurrences of a separator.
 */
public class TextToken implements Cursor {

    private final String text;
    private final String separator;
    private final boolean skipEmpty;
    /** Where the next piece starts, or -1 when there is none. */
    private int position;

    TextToken(String text, String separator, boolean skipEmpty) {
        this.text = text;
        this.separator = separator;
        this.skipEmpty = skipEmpty;
        this.position = text.isEmpty() ? -1 : 0;
        skipEmptyPieces();
    }

    @Override
    public boolean hasNext() {
        return position >= 0;
    }

    @Override
    public TextLine next() {
        if (position < 0) {
            throw new NoSuchElementException();
        }
        // With skipEmpty false, "a,,b" split at "," gives "a", "" and "b", and "a," gives "a" then
        // "".
        int end = text.indexOf(separator, position);
        TextLine piece = TextLine.of(text.substring(position, end < 0 ? text.length() : end));
        position = end < 0 ? -1 : end + separator.length();
        skipEmptyPieces();
        return piece;
    }

    private void skipEmptyPieces() {
        while (skipEmpty && position >= 0 && (position == text.length() || text.startsWith(separator, position))) {
            position = position == text.length() ? -1 : position + separator.length();
        }
    }
}
