package com.soldanor.protocol.errors;

import com.soldanor.requests.errors.RequestException;
import com.soldanor.subscription.ErrorType;

/**
 * The metadata provider refused a subscription. It carries the code for the client.
 */
public class SubscriptionException extends RequestException {

    private final int code;

    public SubscriptionException(String message, int code) {
        super(message, ErrorType.SUBSCRIPTION_FAILED);
        this.code = code;
    }
}
