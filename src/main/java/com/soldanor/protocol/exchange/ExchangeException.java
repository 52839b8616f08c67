package com.soldanor.protocol.exchange;

/**
 * Thrown when a request exchange with the client cannot go on.
 */
public class ExchangeException extends Exception {

    public ExchangeException(String message) {
        super(message);
    }
}
