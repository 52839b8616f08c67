package com.soldanor.init;

/**
 * A failure found while the server sets itself up, described by what was being set up.
 */
public class InitException extends Exception {

    public InitException(String description, String message) {
        super(description == null || description.isEmpty() ? message : description + ": " + message);
    }
}
