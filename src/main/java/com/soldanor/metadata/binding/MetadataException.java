package com.soldanor.metadata.binding;

import com.soldanor.core.ServerException;

/**
 * The metadata provider could not serve a request of a session.
 */
public class MetadataException extends ServerException {

    public MetadataException(String message) {
        super(message, false);
    }
}
