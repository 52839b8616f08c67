package com.soldanor.protocol.errors;

/**
 * A field that the subscription mode needs is missing. It carries the code for the client.
 */
public class FieldNotFoundException extends Exception {

    private final int code;

    public FieldNotFoundException(String message, int code) {
        super(message);
        this.code = code;
    }
}
