package com.soldanor.protocol.http.body;

/**
 * Thrown when a value of a request is well formed but cannot be accepted.
 */
public class InvalidValueException extends Exception {

    public InvalidValueException(String message) {
        super(message);
    }
}
