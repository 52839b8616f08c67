package com.soldanor.metadata.binding;

/**
 * The configuration of an adapter set does not allow the request.
 */
public class ConfigurationException extends Exception {

    public ConfigurationException(String message) {
        super(message);
    }
}
