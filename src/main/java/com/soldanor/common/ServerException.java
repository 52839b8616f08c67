package com.soldanor.common;

/**
 * The server could not serve a request for a reason of its own.
 */
public class ServerException extends Exception {

    public ServerException(String message) {
        super(message);
    }
}
