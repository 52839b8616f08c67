package com.soldanor.net.metadata;

/**
 * Thrown when a limit would be exceeded by what the client asks.
 */
public class LimitExceededException extends Exception {

    private static final long serialVersionUID = 1L;

    public LimitExceededException(String message) {
        super(message);
    }
}
