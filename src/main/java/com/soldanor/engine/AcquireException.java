package com.soldanor.engine;

import com.soldanor.engine.sequencing.CloseReason;

/**
 * A session could not be taken by id: it is unknown, closed or being released; the reason says which.
 */
public class AcquireException extends Exception {

    private final CloseReason reason;

    public AcquireException(CloseReason reason, String message, String sessionId) {
        super(message + " " + sessionId);
        this.reason = reason;
    }

    public AcquireException(CloseReason reason, String message, String sessionId, String description) {
        super(message + " " + sessionId + " (" + description + ")");
        this.reason = reason;
    }

    public CloseReason getReason() {
        return reason;
    }
}
