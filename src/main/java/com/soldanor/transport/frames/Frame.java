package com.soldanor.transport.frames;

/**
 * A frame a client posts to a session: the message it carries, in the protocol's text.
 */
public class Frame {

    private final String text;

    public Frame(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
