package com.soldanor.text;

/**
 * Walks through the pieces of a {@link TextBuffer}.
 */
public interface Cursor {

    boolean hasNext();

    TextBuffer next();
}
