package com.soldanor.protocol.parse;

/**
 * Thrown when a request cannot be parsed.
 */
public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
