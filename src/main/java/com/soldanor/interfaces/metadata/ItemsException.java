package com.soldanor.interfaces.metadata;

/**
 * The metadata provider refused the items of a group.
 */
public class ItemsException extends Exception {

    public ItemsException(String message) {
        super(message);
    }
}
