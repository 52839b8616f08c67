package com.soldanor.requests.errors;

/**
 * A parameter of a subscription request cannot be read.
 */
public class SyntaxException extends ParameterException {

    public SyntaxException(String message) {
        super(message);
    }
}
