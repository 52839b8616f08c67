package com.soldanor.e;

/**
 * A failure of a session's transport, thrown where a session opens or counts down and handed on as a status.
 */
public class TransportException extends Exception {

    public TransportException(String message) {
        super(message);
    }
}
