package com.soldanor.engine.causes;

import com.soldanor.engine.sequencing.CloseReason;

/**
 * A cause a session is closed or refused for; each has its own kind of close reason.
 */
public final class Cause {

    /** Closed without telling the client or the log. */
    public static final Cause SILENT = new Cause("SILENT");
    public static final Cause INVALID_ID = new Cause("INVALID_ID");
    public static final Cause NOT_FOUND = new Cause("NOT_FOUND");
    public static final Cause RELEASING = new Cause("RELEASING");

    private final CloseReason kind;

    private Cause(String name) {
        this.kind = new CloseReason(name);
    }

    public CloseReason toReason() {
        return kind.copy();
    }
}
