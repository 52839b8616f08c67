/*
 * Holds a fixed string as an Item; text() and toString() both return it.
 */
package com.soldanor.common;

import com.soldanor.core.Item;

/**
 * An item given as plain text.
 */
public class TextValue implements Item {

    private final String text;

    public TextValue(String text) {
        this.text = text;
    }

    @Override
    public String text() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
