package com.soldanor.engine.sequencing;

/**
 * The cause a session is closed or suspended with.
 */
public class CloseCause {

    public final CloseReason reason;

    public CloseCause(CloseReason reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return reason.toString();
    }
}
