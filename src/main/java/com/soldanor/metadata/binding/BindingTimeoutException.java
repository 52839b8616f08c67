package com.soldanor.metadata.binding;

/**
 * An adapter set did not answer the binding in time.
 */
public class BindingTimeoutException extends BindingException {

    public BindingTimeoutException(String message) {
        super(message);
    }
}
