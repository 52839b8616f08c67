package com.soldanor.session;

/**
 * A client's request to a session cannot be carried out; the message says why.
 */
public class RequestException extends Exception {

    public RequestException(String message) {
        super(message);
    }
}
