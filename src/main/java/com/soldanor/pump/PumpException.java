package com.soldanor.pump;

/**
 * The pump's providers could not be created.
 */
public class PumpException extends Exception {

    public PumpException(String message, Throwable cause) {
        super(message, cause);
    }
}
