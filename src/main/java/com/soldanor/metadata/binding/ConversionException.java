package com.soldanor.metadata.binding;

/**
 * A field value could not be converted to the form a client takes.
 */
public class ConversionException extends Exception {

    public ConversionException(String message) {
        super(message);
    }
}
