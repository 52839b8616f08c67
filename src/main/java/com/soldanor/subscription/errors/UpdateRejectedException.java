package com.soldanor.subscription.errors;

import com.soldanor.subscription.ErrorType;

/**
 * An update of a session's subscriptions was refused; the type and detail are sent to the client,
 * for the item when one is concerned.
 */
public class UpdateRejectedException extends Exception {

    private final ErrorType errorType;
    private final String itemId;

    public UpdateRejectedException(String message, ErrorType errorType) {
        this(message, errorType, null);
    }

    /** The update was refused for the given item. */
    public UpdateRejectedException(String message, ErrorType errorType, String itemId) {
        super(message);
        this.errorType = errorType;
        this.itemId = itemId;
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
