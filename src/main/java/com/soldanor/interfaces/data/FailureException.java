package com.soldanor.interfaces.data;

/**
 * A data provider failed while it subscribed or unsubscribed an item.
 */
public class FailureException extends Exception {

    public FailureException(String message) {
        super(message);
    }
}
