package com.soldanor.g;

/**
 * A failure of a data listener's subscription, reported to it or thrown when it closes.
 */
public class x extends Exception {

    public x(String message) {
        super(message);
    }
}
