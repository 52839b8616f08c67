package com.soldanor.net.response;

/**
 * Thrown when the header in front of a connection is not valid.
 */
public class ResponseException extends Exception {

    private static final long serialVersionUID = 1L;

    public ResponseException(String message) {
        super(message);
    }

    public ResponseException(String message, Throwable cause) {
        super(message, cause);
    }
}
