package com.soldanor.metadata.binding.loader;

/**
 * A provider named by the configuration could not be created.
 */
public class ItemException extends Exception {

    public ItemException(String message, Throwable cause) {
        super(message, cause);
    }
}
