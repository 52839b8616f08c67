package com.soldanor.util;

/**
 * Thrown when a text does not hold the value that is read from it.
 */
public class ParseError extends Exception {

    public ParseError(String message) {
        super(message);
    }
}
