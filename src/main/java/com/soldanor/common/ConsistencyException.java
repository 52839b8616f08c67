package com.soldanor.common;

/**
 * Two copies of a subscription, or a provider's answer, do not agree.
 */
public class ConsistencyException extends ServerException {

    public ConsistencyException(String message, boolean internal) {
        super(message);
    }
}
