/*
 * Splits a ChunkedText into pieces between runs of the separator character, using two cursors over
 * the owner. The left cursor scans ahead to find where the next piece starts and its count, and
 * the right cursor trails it and copies each piece into a new ChunkedText. The constructor calls
 * advance so that hasNext is correct before the first next.
 */
package com.soldanor.buffer;

import com.soldanor.text.TextBuffer;
import com.soldanor.text.Cursor;

import java.util.NoSuchElementException;

class Tokenizer implements Cursor {

    final ChunkedText owner;
    private final ChunkCursor left;
    private final ChunkCursor right;

    final char separator;
    private int depth;

    static final boolean assertionsDisabled = !ChunkedText.class.desiredAssertionStatus();

    Tokenizer(ChunkedText owner, char separator) {
        this.owner = owner;
        this.separator = separator;
        left = new ChunkCursor(this.owner, null);
        right = new ChunkCursor(this.owner, null);
        advance();
    }

    @Override
    public boolean hasNext() {
        return !right.isExhausted();
    }

    @Override
    public TextBuffer next() {
        if (right.isExhausted())
            throw new NoSuchElementException();
        else if (assertionsDisabled || depth > 0) {
            ChunkedText ret = new ChunkedText();
            right.readInto(depth, ret);
            advance();
            return ret;
        }
        else
            throw new AssertionError();
    }

    /**
     * Each separator that left steps over is counted in lag, and right then skips the same number
     * so it starts at the piece whose count was stored in depth; if left runs out, depth keeps its
     * previous value.
     */
    private void advance() {
        int lag = 0;
        for (;;) {
            if (!left.isExhausted()) {
                int count = left.countUntil(separator);
                if (count != 0) {
                    depth = count;
                    break;
                }
                else {
                    ++lag;
                    left.skip(1);
                    continue;
                }
            }
            else
                break;
        }
        right.skip(lag);
    }
}
