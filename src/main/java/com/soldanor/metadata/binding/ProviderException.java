package com.soldanor.metadata.binding;

/**
 * A data provider refused or could not serve a subscription.
 */
public class ProviderException extends RuntimeException {

    public ProviderException(String message) {
        super(message);
    }
}
