package com.soldanor.metadata.binding;

/**
 * Data sent to an adapter set is malformed.
 */
public class MalformedDataException extends Exception {

    public MalformedDataException(String message) {
        super(message);
    }
}
