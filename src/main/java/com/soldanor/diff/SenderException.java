package com.soldanor.diff;

/**
 * An update cannot be taken in the order of its item's updates.
 */
public class SenderException extends Exception {

    public SenderException(String message) {
        super(message);
    }
}
