package com.soldanor.subscription.error;

/**
 * A stream request cannot be served as it was asked.
 */
public class ConflictException extends Exception {

    public ConflictException(String message) {
        super(message);
    }
}
