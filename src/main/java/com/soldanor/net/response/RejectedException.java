package com.soldanor.net.response;

/**
 * Thrown when an accepted connection is refused service.
 */
public class RejectedException extends Exception {

    private static final long serialVersionUID = 1L;

    public RejectedException(String message) {
        super(message);
    }
}
