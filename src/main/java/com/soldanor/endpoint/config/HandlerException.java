package com.soldanor.endpoint.config;

/**
 * A page handler could not produce its response.
 */
public class HandlerException extends Exception {

    public HandlerException(String message) {
        super(message);
    }
}
