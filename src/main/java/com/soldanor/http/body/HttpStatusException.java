package com.soldanor.http.body;

/**
 * Thrown when a request is answered with an HTTP error status; it may ask for the connection to be closed.
 */
public class HttpStatusException extends Exception {

    private static final long serialVersionUID = 1L;

    public final String target;
    public final int status;
    public final String reason;
    public final boolean closeConnection;

    public HttpStatusException(String target, int status, String reason, String detail) {
        this(target, status, reason, false, detail);
    }

    public HttpStatusException(String target, int status, String reason, boolean closeConnection, String detail) {
        super(detail);
        this.target = target;
        this.status = status;
        this.reason = reason;
        this.closeConnection = closeConnection;
    }
}
