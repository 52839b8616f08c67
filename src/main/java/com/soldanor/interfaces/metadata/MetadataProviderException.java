package com.soldanor.interfaces.metadata;

/**
 * A metadata provider could not be initialised.
 */
public class MetadataProviderException extends Exception {

    public MetadataProviderException(String message) {
        super(message);
    }
}
