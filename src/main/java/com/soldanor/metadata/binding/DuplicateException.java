package com.soldanor.metadata.binding;

/**
 * The item was already subscribed.
 */
public class DuplicateException extends Exception {

    public DuplicateException(String message) {
        super(message);
    }
}
