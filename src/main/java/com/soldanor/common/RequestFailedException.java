package com.soldanor.common;

import com.soldanor.core.CoreException;

/**
 * Thrown when a request fails on the server's side; tells whether the client may send it again.
 */
public class RequestFailedException extends CoreException {

    public final boolean retryable;

    public RequestFailedException(String message, boolean retryable) {
        super(message);
        this.retryable = retryable;
    }
}
