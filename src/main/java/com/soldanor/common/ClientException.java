package com.soldanor.common;

/**
 * Thrown when a client's request is refused; tells whether the client is to be told and whether the connection is closed.
 */
public class ClientException extends Exception {

    public final boolean notify;
    public final boolean close;

    public ClientException(String message, boolean notify) {
        this(message, notify, false);
    }

    public ClientException(String message, boolean notify, boolean close) {
        super(message);
        this.notify = notify;
        this.close = close;
    }
}
