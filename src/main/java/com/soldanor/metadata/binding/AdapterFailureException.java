package com.soldanor.metadata.binding;

/**
 * The metadata provider failed while it was notified.
 */
public class AdapterFailureException extends Exception {

    public AdapterFailureException(String message) {
        super(message);
    }
}
