package com.soldanor.net.server;

/**
 * The kind and the details of a failure on a connection.
 */
public class ChannelError {

    public static final int OTHER = 0;
    public static final int TIMEOUT = 1;
    public static final int RESET = 2;
    public static final int REFUSED = 3;
    public static final int CLOSED = 4;

    /** A failure with no known cause. */
    public static final ChannelError DEFAULT = new ChannelError(OTHER, null);

    public final int code;
    public final String message;

    public ChannelError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** Returns a new error of the same kind, to be kept by one connection. */
    public ChannelError newError() {
        return new ChannelError(this.code, this.message);
    }

    public int kind() {
        return this.code;
    }

    public boolean isTimeout() {
        return this.code == TIMEOUT;
    }

    public boolean isReset() {
        return this.code == RESET;
    }

    public boolean isRefused() {
        return this.code == REFUSED;
    }

    /** Whether the failure is one that the network commonly causes, rather than a fault. */
    public boolean isExpected() {
        return this.code != OTHER;
    }

    @Override
    public String toString() {
        return this.message == null ? "error " + this.code : "error " + this.code + ": " + this.message;
    }
}
