package com.soldanor.error;

/**
 * Thrown when a client's request cannot be served because of the client.
 */
public class ClientErrorException extends Exception {

    public ClientErrorException(String message) {
        super(message);
    }
}
