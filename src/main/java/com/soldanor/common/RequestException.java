package com.soldanor.common;

/**
 * Thrown when a request cannot be carried out.
 */
public class RequestException extends Exception {

    public RequestException(String message) {
        super(message);
    }
}
