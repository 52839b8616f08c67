package com.soldanor.buffer;

import com.soldanor.text.Cursor;
import com.soldanor.text.TextBuffer;

import java.util.NoSuchElementException;

/**
 * The cursor over an empty {@link ChunkedText}: it has no pieces.
 */
final class EmptyCursor implements Cursor {

    final ChunkedText owner;

    EmptyCursor(ChunkedText owner) {
        this.owner = owner;
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public TextBuffer next() {
        throw new NoSuchElementException();
    }
}
