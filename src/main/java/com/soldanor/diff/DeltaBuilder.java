package com.soldanor.diff;

/**
 * Writes a delta as text: each operation is its sign ({@code =} copy, {@code +} insert,
 * {@code -} delete), a decimal length and a colon, and an insert is followed by its text.
 */
public class DeltaBuilder implements DeltaWriter {

    static final char COPY = '=';
    static final char INSERT = '+';
    static final char DELETE = '-';
    static final char END = ':';

    private StringBuilder out;

    public DeltaBuilder(StringBuilder out) {
        this.out = out != null ? out : new StringBuilder();
    }

    @Override
    public void copy(int length) {
        out.append(COPY).append(length).append(END);
    }

    @Override
    public void insert(String text) {
        out.append(INSERT).append(text.length()).append(END).append(text);
    }

    @Override
    public void delete(int length) {
        out.append(DELETE).append(length).append(END);
    }

    @Override
    public String build() {
        String result = out.toString();
        out = new StringBuilder();
        return result;
    }
}
