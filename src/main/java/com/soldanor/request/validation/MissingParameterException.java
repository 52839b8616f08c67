package com.soldanor.request.validation;

/**
 * Thrown when a request lacks a parameter it must have.
 */
public class MissingParameterException extends Exception {

    public MissingParameterException(String message) {
        super(message);
    }
}
