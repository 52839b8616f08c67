package com.soldanor.common;

/**
 * Thrown when a request reaches a session that has already failed.
 */
public class SessionFailedException extends Exception {

    public SessionFailedException(String message) {
        super(message);
    }
}
