package com.soldanor.protocol.errors;

import com.soldanor.requests.errors.RequestException;
import com.soldanor.subscription.ErrorType;

/**
 * The user may not subscribe as asked. It carries the code for the client.
 */
public class AccessDeniedException extends RequestException {

    private final int code;

    public AccessDeniedException(String message, int code) {
        super(message, ErrorType.SUBSCRIPTION_FAILED);
        this.code = code;
    }
}
