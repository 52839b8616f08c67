package com.soldanor.protocol;

/**
 * Thrown when a protocol setting or parameter group cannot be set up.
 */
public class SetupException extends Exception {

    public SetupException(String message) {
        super(message);
    }
}
