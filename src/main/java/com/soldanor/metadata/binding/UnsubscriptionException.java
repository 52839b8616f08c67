package com.soldanor.metadata.binding;

/**
 * An item could not be released from its session.
 */
public class UnsubscriptionException extends BindingException {

    public UnsubscriptionException(String message) {
        super(message);
    }
}
