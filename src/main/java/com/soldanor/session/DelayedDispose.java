/*
 * Runnable that disposes of a closed session, then logs the disposal under the session's id.
 */
package com.soldanor.session;

import com.soldanor.engine.sequencing.ManagedSession;

/**
 * Disposes of a closed session once its delay has passed.
 */
final class DelayedDispose implements Runnable {

    private final ManagedSession session;
    private final String sessionId;

    DelayedDispose(SessionRegistry registry, ManagedSession session, String sessionId) {
        this.session = session;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        // The log line is written only after dispose returns; if dispose throws, nothing is
        // logged.
        session.dispose();
        SessionRegistry.logStatic(sessionId, "disposed");
    }
}
