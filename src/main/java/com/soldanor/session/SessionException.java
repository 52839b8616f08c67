package com.soldanor.session;

/**
 * A session cannot take a request, for instance because it is closed.
 */
public class SessionException extends Exception {

    public SessionException(String message) {
        super(message);
    }
}
