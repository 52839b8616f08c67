package com.soldanor.protocol;

/**
 * Thrown when a client session cannot be created or has to end; it carries the reason told to the client.
 */
public class SessionException extends Exception {

    public SessionException(String reason) {
        super(reason);
    }

    /** Wraps an earlier failure, which is thrown again with the same reason. */
    public SessionException(SessionException cause) {
        super(cause.getMessage(), cause);
    }

    public String getReason() {
        return getMessage();
    }
}
