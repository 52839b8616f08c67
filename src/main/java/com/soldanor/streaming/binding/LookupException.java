package com.soldanor.streaming.binding;

/**
 * An item could not be looked up in its binding.
 */
public class LookupException extends RuntimeException {

    public LookupException(String message) {
        super(message);
    }
}
