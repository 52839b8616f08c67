package com.soldanor.interfaces.data;

/**
 * A data provider refused to subscribe or unsubscribe an item.
 */
public class SubscriptionException extends Exception {

    public SubscriptionException(String message) {
        super(message);
    }
}
