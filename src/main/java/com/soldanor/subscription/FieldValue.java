package com.soldanor.subscription;

/**
 * The text given for a subscription field, read as a number when it is one.
 */
public final class FieldValue {

    private final String text;

    public FieldValue(String text) {
        this.text = text;
    }

    /** The value as a number, or null when it is empty or not a number. */
    public Double getNumber() {
        if (isEmpty()) {
            return null;
        }
        try {
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public boolean isEmpty() {
        return text == null || text.trim().isEmpty();
    }
}
