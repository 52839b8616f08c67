package com.soldanor.protocol.framing;

/**
 * Thrown when a request does not fit the protocol's framing.
 */
public class FramingException extends Exception {

    public FramingException(String message) {
        super(message);
    }
}
