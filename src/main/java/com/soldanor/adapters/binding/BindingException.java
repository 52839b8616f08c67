package com.soldanor.adapters.binding;

import com.soldanor.metadata.binding.MetadataException;

/**
 * A call to the adapters bound to an adapter set failed.
 */
public class BindingException extends MetadataException {

    public BindingException(String message) {
        super(message);
    }
}
