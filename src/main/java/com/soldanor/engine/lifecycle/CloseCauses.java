package com.soldanor.engine.lifecycle;

import com.soldanor.engine.EndReason;
import com.soldanor.engine.sequencing.CloseCause;
import com.soldanor.engine.sequencing.CloseReason;

/**
 * The causes the server itself closes sessions with.
 */
public enum CloseCauses {
    DEFAULT, INTERNAL, OPEN_FAILED, REPLACED, CONFLICT, EXPIRED, SHUTDOWN, POLL, CREATE, LENGTH;

    private final CloseReason reason = new CloseReason(name());

    public CloseCause create() {
        return new CloseCause(reason);
    }

    /** The cause for a stream that ended for the given reason. */
    public static CloseCauses forEndReason(EndReason reason) {
        return valueOf(reason.name());
    }
}
