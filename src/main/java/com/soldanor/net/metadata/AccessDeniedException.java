package com.soldanor.net.metadata;

/**
 * Thrown when the client may not do what it asks.
 */
public class AccessDeniedException extends Exception {

    private static final long serialVersionUID = 1L;

    public AccessDeniedException(String message) {
        super(message);
    }
}
