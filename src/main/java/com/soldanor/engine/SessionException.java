package com.soldanor.engine;

import com.soldanor.engine.lifecycle.SessionDetails;
import com.soldanor.engine.sequencing.CloseCause;

/**
 * Thrown when a session cannot be bound or updated; tells the cause the session is closed with.
 */
public class SessionException extends Exception {

    private final CloseCause closeCause;
    private final SessionDetails details;

    public SessionException(String reason, CloseCause closeCause, SessionDetails details) {
        super(reason);
        this.closeCause = closeCause;
        this.details = details;
    }

    public String getReason() {
        return getMessage();
    }

    public CloseCause getCloseCause() {
        return closeCause;
    }

    /** The details of the session, or null when there is none. */
    public SessionDetails getDetails() {
        return details;
    }
}
