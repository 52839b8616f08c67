package com.soldanor.http.body;

/**
 * Thrown when a request breaks the HTTP protocol; it names the request and may ask for the connection to be closed.
 */
public class ProtocolException extends Exception {

    private static final long serialVersionUID = 1L;

    public final String target;
    public final boolean closeConnection;

    public ProtocolException(String target, String message) {
        this(target, false, message);
    }

    public ProtocolException(String target, boolean closeConnection, String message) {
        super(message);
        this.target = target;
        this.closeConnection = closeConnection;
    }
}
