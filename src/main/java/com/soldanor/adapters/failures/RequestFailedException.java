package com.soldanor.adapters.failures;

/**
 * A data adapter could not carry out a request of a session.
 */
public class RequestFailedException extends Exception {

    public RequestFailedException(String message) {
        super(message);
    }
}
