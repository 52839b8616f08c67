package com.soldanor.g;

/**
 * A failure of a data listener's subscription, reported to it or thrown when it closes.
 */
public class ListenerException extends Exception {

    public ListenerException(String message) {
        super(message);
    }
}
