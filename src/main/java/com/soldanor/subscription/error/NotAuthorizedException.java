package com.soldanor.subscription.error;

import com.soldanor.subscription.ErrorCode;

/**
 * The client may not open the stream it asked for.
 */
public class NotAuthorizedException extends SubscriptionException {

    public NotAuthorizedException(String message, ErrorCode error) {
        super(message, error);
    }
}
