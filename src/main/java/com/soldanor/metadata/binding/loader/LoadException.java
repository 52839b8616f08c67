package com.soldanor.metadata.binding.loader;

/**
 * The adapter sets could not be loaded.
 */
public class LoadException extends Exception {

    public LoadException(String message) {
        super(message);
    }

    public LoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
