package com.soldanor.core;

/**
 * A failure of the server's core while it serves a request.
 */
public class CoreException extends Exception {

    public CoreException(String message) {
        super(message);
    }
}
