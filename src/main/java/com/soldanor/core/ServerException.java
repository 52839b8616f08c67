package com.soldanor.core;

/**
 * The server could not carry out a request; {@code expected} tells a refusal the server foresaw from a fault.
 */
public class ServerException extends Exception {

    private final boolean expected;

    public ServerException(String message, boolean expected) {
        super(message);
        this.expected = expected;
    }

    public boolean isExpected() {
        return expected;
    }
}
