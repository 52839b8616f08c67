package com.soldanor.protocol;

/**
 * Thrown when a client request breaks the push protocol.
 */
public class ProtocolException extends Exception {

    public ProtocolException(String message) {
        super(message);
    }
}
