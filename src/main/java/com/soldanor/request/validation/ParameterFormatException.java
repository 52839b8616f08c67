package com.soldanor.request.validation;

/**
 * Thrown when a request parameter is not in the form it must have.
 */
public class ParameterFormatException extends Exception {

    public ParameterFormatException(String message) {
        super(message);
    }
}
