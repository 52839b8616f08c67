package com.soldanor.protocol.handling;

/**
 * Thrown when a request handler fails to handle a request.
 */
public class HandlingException extends Exception {

    public HandlingException(String message) {
        super(message);
    }
}
