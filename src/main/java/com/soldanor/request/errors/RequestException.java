package com.soldanor.request.errors;

import com.soldanor.subscription.ErrorType;

/**
 * An item request was refused; the type tells the client why.
 */
public class RequestException extends Exception {

    private final ErrorType type;

    public RequestException(String message, ErrorType type) {
        super(message);
        this.type = type;
    }

    public ErrorType getType() {
        return type;
    }
}
