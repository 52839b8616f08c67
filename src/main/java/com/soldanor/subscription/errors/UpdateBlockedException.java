package com.soldanor.subscription.errors;

import com.soldanor.subscription.ErrorType;

/**
 * Updates are refused as a whole for now, whatever they ask.
 */
public class UpdateBlockedException extends UpdateRejectedException {

    public UpdateBlockedException(String message, ErrorType errorType) {
        super(message, errorType);
    }

    /** Updates are refused for now, here for the given item. */
    public UpdateBlockedException(String message, ErrorType errorType, String itemId) {
        super(message, errorType, itemId);
    }
}
