package com.soldanor.metadata.binding;

/**
 * The metadata provider refused the request.
 */
public class RequestRefusedException extends Exception {

    public RequestRefusedException(String message) {
        super(message);
    }
}
