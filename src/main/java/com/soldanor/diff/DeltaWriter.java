package com.soldanor.diff;

/**
 * Writes a text delta as a list of operations applied in order to the old value; what is left
 * of the old value after the last operation is dropped.
 */
public interface DeltaWriter {

    /** Keeps the next {@code length} characters of the old value. */
    void copy(int length);

    /** Adds the given text. */
    void insert(String text);

    /** Skips the next {@code length} characters of the old value. */
    void delete(int length);

    /** Returns the delta written so far and starts a new one. */
    String build();
}
