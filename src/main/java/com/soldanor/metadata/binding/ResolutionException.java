package com.soldanor.metadata.binding;

/**
 * A field or item named in an update could not be resolved.
 */
public class ResolutionException extends Exception {

    public ResolutionException(String message) {
        super(message);
    }
}
