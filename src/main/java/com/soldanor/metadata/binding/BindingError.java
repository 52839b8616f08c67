package com.soldanor.metadata.binding;

/**
 * A binding that cannot go on: the request it serves is dropped.
 */
public class BindingError extends RuntimeException {

    public BindingError(String message) {
        super(message);
    }
}
