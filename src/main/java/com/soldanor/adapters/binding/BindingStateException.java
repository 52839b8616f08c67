package com.soldanor.adapters.binding;

import com.soldanor.metadata.binding.MetadataException;

/**
 * The adapters bound to an adapter set are not in a state to answer.
 */
public class BindingStateException extends MetadataException {

    public BindingStateException(String message) {
        super(message);
    }
}
