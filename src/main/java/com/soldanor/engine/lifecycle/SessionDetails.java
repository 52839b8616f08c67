package com.soldanor.engine.lifecycle;

/**
 * What a connection learns about the session it binds to.
 */
public class SessionDetails {

    private final boolean recovery;

    public SessionDetails(boolean recovery) {
        this.recovery = recovery;
    }

    /** Whether the connection recovers a session that had lost its stream. */
    public boolean isRecovery() {
        return recovery;
    }
}
