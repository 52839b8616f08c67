package com.soldanor.engine.sequencing;

/**
 * Why a session was closed: a kind, with the code and message of the failure that caused it.
 */
public class CloseReason {

    public static final CloseReason LIMIT = new CloseReason("LIMIT");
    public static final CloseReason TIMEOUT = new CloseReason("TIMEOUT");
    public static final CloseReason RESET = new CloseReason("RESET");
    public static final CloseReason REFUSED = new CloseReason("REFUSED");
    public static final CloseReason CLOSED = new CloseReason("CLOSED");

    /** The kind of reason, one of the constants or a reason made with {@link #CloseReason(String)}. */
    public final CloseReason kind;
    public final String name;
    public final int code;
    public final String message;

    /** A new kind of reason. */
    public CloseReason(String name) {
        this.kind = this;
        this.name = name;
        this.code = 0;
        this.message = null;
    }

    private CloseReason(CloseReason kind, int code, String message) {
        this.kind = kind;
        this.name = kind.name;
        this.code = code;
        this.message = message;
    }

    public CloseReason copy() {
        return new CloseReason(kind, code, message);
    }

    public CloseReason withDetails(int code, String message) {
        return new CloseReason(kind, code, message);
    }

    /** Who closes the session, told once it is closed; null when the server closes it on its own. */
    public CloseOrigin origin;

    public boolean hasCause(com.soldanor.engine.causes.Cause cause) {
        return kind == cause.toReason().kind;
    }

    public String getDetail() {
        return message;
    }

    @Override
    public String toString() {
        return message == null ? name : name + " (" + code + ": " + message + ")";
    }
}
