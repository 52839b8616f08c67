package com.soldanor.common;

/**
 * Thrown when a request cannot be answered within the protocol of its exchange.
 */
public class ProtocolException extends Exception {

    public ProtocolException(String message) {
        super(message);
    }
}
