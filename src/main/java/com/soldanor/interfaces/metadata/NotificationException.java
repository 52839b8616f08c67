package com.soldanor.interfaces.metadata;

/**
 * The metadata provider refused what it was notified of.
 */
public class NotificationException extends Exception {

    public NotificationException(String message) {
        super(message);
    }
}
