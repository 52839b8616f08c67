package com.soldanor.common;

/**
 * Thrown when a value in a request is not in the form it must have.
 */
public class FormatException extends Exception {

    public FormatException(String message) {
        super(message);
    }
}
