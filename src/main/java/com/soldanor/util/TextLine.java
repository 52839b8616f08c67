package com.soldanor.util;

import java.nio.charset.Charset;

import com.soldanor.text.Cursor;
import com.soldanor.text.TextBuffer;

/**
 * An immutable line of text, as read from a request, a header or a setting; two lines are
 * equal when their characters are.
 */
public final class TextLine implements CharSequence, TextBuffer {

    public static final TextLine EMPTY = new TextLine("");

    /** A line that stands for "no value yet"; callers tell it apart from the others by identity. */
    public static final TextLine NONE = new TextLine("");

    private final String text;

    private TextLine(String text) {
        this.text = text;
    }

    /** Returns the line holding the given string, or null for null. */
    public static TextLine of(String text) {
        return text == null ? null : new TextLine(text);
    }

    public static TextLine valueOf(String text) {
        return of(text);
    }

    public static TextLine parse(String text) {
        return of(text);
    }

    public static TextLine of(char[] chars, int offset, int length) {
        return new TextLine(new String(chars, offset, length));
    }

    public static TextLine of(byte[] bytes, int offset, int length, Charset charset) {
        return new TextLine(new String(bytes, offset, length, charset));
    }

    /** Returns the text of a line, or null for null. */
    public static String asString(TextLine line) {
        return line == null ? null : line.text;
    }

    public static String toNullableString(TextLine line) {
        return asString(line);
    }

    public static String stringOf(TextLine line) {
        return asString(line);
    }

    public static String toLogString(TextLine line) {
        return asString(line);
    }

    public static Object toValue(TextLine line) {
        return asString(line);
    }

    /** Returns the text of a line cut to {@code max} characters, or null for null. */
    public static String shortString(TextLine line, int max) {
        return line == null ? null : line.abbreviate(max);
    }

    public String asString() {
        return text;
    }

    public String getText() {
        return text;
    }

    /** Returns the text, cut to its first {@code max} characters followed by "..." when it is longer. */
    public String abbreviate(int max) {
        return text.length() <= max ? text : text.substring(0, max) + "...";
    }

    public String toShortString(int max) {
        return abbreviate(max);
    }

    public TextLine append(TextLine other) {
        return new TextLine(text + other.text);
    }

    public TextLine appendText(String other) {
        return new TextLine(text + other);
    }

    public boolean equalsString(String s) {
        return text.equals(s);
    }

    public boolean matches(String s) {
        return text.equals(s);
    }

    @Override
    public boolean contentEquals(String s) {
        return text.equals(s);
    }

    public boolean startsWith(String prefix) {
        return text.startsWith(prefix);
    }

    /** Tells whether this line starts with {@code s}, as every {@link TextBuffer} does. */
    @Override
    public boolean contains(String s) {
        return text.startsWith(s);
    }

    @Override
    public int indexOf(String s) {
        return text.indexOf(s);
    }

    @Override
    public int indexOf(char ch, int from) {
        if (from < 0) {
            throw new IllegalArgumentException("negative index: " + from);
        }
        return text.indexOf(ch, from);
    }

    /** Returns the whole line as a token, which may be at most {@code max} characters long. */
    public String readToken(int max) throws ParseError {
        if (text.length() > max) {
            throw new ParseError("token longer than " + max + " characters: " + abbreviate(max));
        }
        return text;
    }

    /** Reads the line as a decimal int. */
    public int toInt() throws ParseError {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new ParseError("not an int: " + abbreviate(20));
        }
    }

    /** Returns the pieces of this line between the occurrences of {@code separator}, empty ones included. */
    public TextToken split(String separator) {
        return new TextToken(text, separator, false);
    }

    /** Returns the non-empty pieces of this line between the occurrences of {@code delimiter}. */
    @Override
    public Cursor cursorFor(char delimiter) {
        return new TextToken(text, String.valueOf(delimiter), true);
    }

    /** Turns the text of this line into a value. */
    public <T, E extends Exception> T convert(Resolver<T, E> resolver) throws E {
        return resolver.resolve(text);
    }

    /** Looks the text of this line up; the result is null when it is not known. */
    public <T> T resolve(LookupFunction<T> function) {
        return function.lookup(text);
    }

    public <T> T lookup(LookupFunction<T> function) {
        return function.lookup(text);
    }

    public <T> T parse(LookupFunction<T> function) {
        return function.lookup(text);
    }

    @Override
    public int length() {
        return text.length();
    }

    @Override
    public char charAt(int index) {
        return text.charAt(index);
    }

    @Override
    public TextLine subSequence(int start, int end) {
        return new TextLine(text.substring(start, end));
    }

    @Override
    public TextLine skip(int n) {
        return new TextLine(text.substring(n));
    }

    @Override
    public TextLine flatten() {
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TextLine && ((TextLine) obj).text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
