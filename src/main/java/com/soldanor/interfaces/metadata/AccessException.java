package com.soldanor.interfaces.metadata;

/**
 * The metadata provider refused a user access.
 */
public class AccessException extends Exception {

    public AccessException(String message) {
        super(message);
    }
}
