package com.soldanor.metadata.binding;

/**
 * A call to a data provider failed.
 */
public class ServiceException extends RuntimeException {

    public ServiceException(String message) {
        super(message);
    }
}
