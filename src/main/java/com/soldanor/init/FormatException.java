package com.soldanor.init;

/**
 * Thrown when an encoded value is not well formed.
 */
public class FormatException extends Exception {

    public FormatException(String message) {
        super(message);
    }
}
