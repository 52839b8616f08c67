package com.soldanor.metadata.binding;

/**
 * A provider of an adapter set could not be created or initialised.
 */
public class RegistrationException extends Exception {

    public RegistrationException(String message, Throwable cause) {
        super(message, cause);
    }
}
