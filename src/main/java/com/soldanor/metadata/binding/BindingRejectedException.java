package com.soldanor.metadata.binding;

/**
 * An adapter set refused the binding.
 */
public class BindingRejectedException extends BindingException {

    public BindingRejectedException(String message) {
        super(message);
    }
}
