package com.soldanor.common;

/**
 * Two copies of a subscription, or a provider's answer, do not agree; {@code internal} tells a
 * fault of the server from one of the data it was given.
 */
public class ConsistencyException extends ServerException {

    private final boolean internal;

    public ConsistencyException(String message, boolean internal) {
        super(message);
        this.internal = internal;
    }
}
