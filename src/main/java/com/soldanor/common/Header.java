package com.soldanor.common;

/**
 * The header line that opens the answer to a session request.
 */
public class Header {

    private final String text;

    public Header(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
