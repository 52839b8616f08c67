package com.soldanor.net.response;

/**
 * Thrown when the header in front of a connection cannot be read.
 */
public class HeaderReadException extends ResponseException {

    private static final long serialVersionUID = 1L;

    public HeaderReadException(String message) {
        super(message);
    }
}
