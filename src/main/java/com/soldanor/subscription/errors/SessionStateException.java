package com.soldanor.subscription.errors;

import com.soldanor.net.metadata.ConflictException;

/**
 * A session is not in the state a request needs.
 */
public class SessionStateException extends ConflictException {

    public SessionStateException(String message) {
        super(message);
    }
}
