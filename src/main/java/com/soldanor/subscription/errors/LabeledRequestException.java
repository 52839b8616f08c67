package com.soldanor.subscription.errors;

import com.soldanor.session.RequestException;

/**
 * A request failed; the message starts with the label of the request.
 */
public class LabeledRequestException extends RequestException {

    public LabeledRequestException(String label, String message) {
        super(label + ": " + message);
    }

    public LabeledRequestException(String label, SubscriptionException cause) {
        super(label + ": " + cause.getMessage());
        initCause(cause);
    }
}
