package com.soldanor.net.metadata;

/**
 * Thrown when what the client asks conflicts with the state of the server.
 */
public class ConflictException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConflictException(String message) {
        super(message);
    }
}
