package com.soldanor.net.server;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.nio.channels.ClosedChannelException;

/**
 * Thrown when a connection is used after it has been closed or has failed; it carries the error that closed it.
 */
public class CloseReason extends IOException {

    private static final long serialVersionUID = 1L;

    protected final ChannelError error;

    public CloseReason(String message) {
        this(message, null);
    }

    public CloseReason(String message, ChannelError error) {
        super(message);
        this.error = error;
    }

    /** Tells the kind of failure that an I/O exception on a connection stands for. */
    public static ChannelError fromException(IOException e) {
        if (e instanceof CloseReason && ((CloseReason) e).error != null) {
            return ((CloseReason) e).error;
        }
        String message = e.getMessage();
        String text = message == null ? "" : message.toLowerCase();
        int kind;
        if (e instanceof SocketTimeoutException || text.contains("timed out")) {
            kind = ChannelError.TIMEOUT;
        } else if (e instanceof ConnectException || e instanceof PortUnreachableException || text.contains("refused")) {
            kind = ChannelError.REFUSED;
        } else if (text.contains("reset") || text.contains("broken pipe")) {
            kind = ChannelError.RESET;
        } else if (e instanceof ClosedChannelException || e instanceof EOFException) {
            kind = ChannelError.CLOSED;
        } else {
            kind = ChannelError.OTHER;
        }
        return new ChannelError(kind, message);
    }
}
