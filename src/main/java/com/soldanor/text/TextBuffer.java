package com.soldanor.text;

import com.soldanor.util.TextLine;

/**
 * A read-only sequence of characters, held in one piece or in several.
 */
public interface TextBuffer {

    int length();

    /** Returns the content as one {@link TextLine}. */
    TextLine flatten();

    /** Returns the characters that follow the first {@code n} ones. */
    TextBuffer skip(int n);

    TextBuffer subSequence(int start, int end);

    int indexOf(String str);

    int indexOf(char ch, int from);

    /** Tells whether this sequence starts with {@code s}. */
    boolean contains(String s);

    /** Returns a cursor over the pieces of this sequence that lie between the delimiters. */
    Cursor cursorFor(char delimiter);

    boolean contentEquals(String s);
}
