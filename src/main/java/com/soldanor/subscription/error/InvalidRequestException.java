package com.soldanor.subscription.error;

/**
 * A stream request cannot be read.
 */
public class InvalidRequestException extends ConflictException {

    public InvalidRequestException(String message) {
        super(message);
    }
}
