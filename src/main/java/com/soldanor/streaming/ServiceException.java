package com.soldanor.streaming;

/**
 * Thrown when a service container cannot load one of its services.
 */
public class ServiceException extends Exception {

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
