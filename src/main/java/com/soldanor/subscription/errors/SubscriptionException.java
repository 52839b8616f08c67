package com.soldanor.subscription.errors;

/**
 * A subscription request of a session failed.
 */
public class SubscriptionException extends Exception {

    public SubscriptionException(String message) {
        super(message);
    }
}
