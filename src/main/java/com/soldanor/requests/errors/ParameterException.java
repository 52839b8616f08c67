package com.soldanor.requests.errors;

import com.soldanor.subscription.errors.SubscriptionException;

/**
 * A parameter of a subscription request is missing or wrong.
 */
public class ParameterException extends SubscriptionException {

    public ParameterException(String message) {
        super(message);
    }
}
