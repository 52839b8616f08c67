package com.soldanor.subscription.errors;

import com.soldanor.subscription.ErrorType;

/**
 * An update of a session's subscriptions was refused; the type and detail are sent to the client,
 * for the item when one is concerned.
 */
public class UpdateRejectedException extends Exception {

    private final ErrorType errorType;
    private String itemId;

    public UpdateRejectedException(String message, ErrorType errorType) {
        super(message);
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public String getItemId() {
        return itemId;
    }

    public String getDetail() {
        return getMessage();
    }
}
