package com.soldanor.protocol.http.body;

/**
 * Thrown when a value of a request is not in the expected format.
 */
public class FormatException extends Exception {

    public FormatException(String message) {
        super(message);
    }
}
