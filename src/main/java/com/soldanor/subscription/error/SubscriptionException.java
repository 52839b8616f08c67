package com.soldanor.subscription.error;

import com.soldanor.subscription.ErrorCode;

/**
 * A stream could not be opened; the code is sent back to the client.
 */
public class SubscriptionException extends Exception {

    private final ErrorCode error;

    public SubscriptionException(String message, ErrorCode error) {
        super(message);
        this.error = error;
    }

    public ErrorCode error() {
        return error;
    }
}
