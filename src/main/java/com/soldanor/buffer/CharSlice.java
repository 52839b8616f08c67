/*
 * Views a range of a shared char array as text without copying it: skip and subSequence build new
 * slices over the same array, the substring search and prefix test read the array directly, and
 * the other queries go through the TextLine that flatten builds over the range.
 */
package com.soldanor.buffer;

import com.soldanor.text.Cursor;
import com.soldanor.text.TextBuffer;
import com.soldanor.text.TextSegment;
import com.soldanor.util.TextLine;

/**
 * A range of one array of characters, read in place.
 */
final class CharSlice implements TextSegment {

    private final char[] chars;
    private final int offset;
    private final int length;

    CharSlice(char[] chars, int offset, int length) {
        this.chars = chars;
        this.offset = offset;
        this.length = length;
    }

    /** Returns where {@code str} first starts in the given range, counted from the range's start, or -1. */
    static int indexOf(String str, char[] chars, int offset, int length) {
        // A negative last, when str is longer than the range, skips the loop and gives -1; an
        // empty str matches at 0. Example: "ab" in "xab" gives last 1, fails at 0, returns 1.
        int last = length - str.length();
        next:
        for (int i = 0; i <= last; i++) {
            for (int j = 0; j < str.length(); j++) {
                if (chars[offset + i + j] != str.charAt(j)) {
                    continue next;
                }
            }
            return i;
        }
        return -1;
    }

    @Override
    public int length() {
        return length;
    }

    @Override
    public TextLine flatten() {
        return TextLine.of(chars, offset, length);
    }

    @Override
    public TextBuffer skip(int n) {
        // Shares the array and moves the start forward n chars; n is not checked against length.
        return new CharSlice(chars, offset + n, length - n);
    }

    @Override
    public TextBuffer subSequence(int start, int end) {
        return new CharSlice(chars, offset + start, end - start);
    }

    @Override
    public int indexOf(String str) {
        return indexOf(str, chars, offset, length);
    }

    @Override
    public int indexOf(char ch, int from) {
        return flatten().indexOf(ch, from);
    }

    @Override
    public boolean contains(String s) {
        // Searches only the first s.length() chars, so this is true only when the range begins
        // with s.
        return s.length() <= length && indexOf(s, chars, offset, s.length()) == 0;
    }

    @Override
    public Cursor cursorFor(char delimiter) {
        return flatten().cursorFor(delimiter);
    }

    @Override
    public boolean contentEquals(String s) {
        return flatten().contentEquals(s);
    }

    @Override
    public String toString() {
        return flatten().asString();
    }
}
