package com.soldanor.subscription.error;

/**
 * Reading or writing a stream failed; the cause tells how.
 */
public class SubscriptionIoException extends Exception {

    public SubscriptionIoException(String message, Throwable cause) {
        super(message, cause);
    }
}
