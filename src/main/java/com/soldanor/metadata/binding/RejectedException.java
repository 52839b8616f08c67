package com.soldanor.metadata.binding;

/**
 * The item refused the subscription, for instance because it is closed.
 */
public class RejectedException extends Exception {

    public RejectedException(String message) {
        super(message);
    }
}
