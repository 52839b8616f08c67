package com.soldanor.metadata.binding;

import com.soldanor.adapters.binding.BindingException;

/**
 * A call to the metadata provider failed.
 */
public class MetadataCallException extends BindingException {

    public MetadataCallException(String message) {
        super(message);
    }
}
