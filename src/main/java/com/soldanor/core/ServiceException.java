package com.soldanor.core;

/**
 * Thrown when a service that a request needs fails.
 */
public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }
}
