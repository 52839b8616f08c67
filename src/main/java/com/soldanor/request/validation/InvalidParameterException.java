package com.soldanor.request.validation;

/**
 * Thrown when a request parameter has a value that is not allowed.
 */
public class InvalidParameterException extends Exception {

    public InvalidParameterException(String message) {
        super(message);
    }
}
