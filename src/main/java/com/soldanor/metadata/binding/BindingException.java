package com.soldanor.metadata.binding;

import com.soldanor.core.CoreException;

/**
 * An adapter set could not be bound to what a request or a session needs from it.
 */
public class BindingException extends CoreException {

    public BindingException(String message) {
        super(message);
    }
}
