package com.soldanor.protocol;

/**
 * Thrown when a request could not be served now and the client may send it again.
 */
public class RetryableException extends Exception {

    public RetryableException(boolean immediate) {
        super(immediate ? "retry at once" : "retry later");
    }
}
