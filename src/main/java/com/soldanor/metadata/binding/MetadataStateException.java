package com.soldanor.metadata.binding;

import com.soldanor.adapters.binding.BindingStateException;

/**
 * The metadata provider is not in a state to answer.
 */
public class MetadataStateException extends BindingStateException {

    public MetadataStateException(String message) {
        super(message);
    }
}
