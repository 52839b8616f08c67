package com.soldanor.session.stream;

/**
 * Thrown when a session's stream cannot be set up.
 */
public class StreamSetupException extends Exception {

    public StreamSetupException(String message) {
        super(message);
    }
}
