package com.soldanor.error;

/**
 * Thrown when a request fails because of the server.
 */
public class ServerErrorException extends Exception {

    public ServerErrorException(String message) {
        super(message);
    }
}
