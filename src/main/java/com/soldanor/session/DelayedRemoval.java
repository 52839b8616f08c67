/*
 * Runnable that calls the registry's releaseFromOther for one session, passing the version it was
 * built with, the time it actually waited and the close reason.
 */
package com.soldanor.session;

import com.soldanor.engine.sequencing.CloseReason;
import com.soldanor.metadata.binding.UnsubscriptionException;

/**
 * Releases a session once its delay has passed, unless it was taken again meanwhile (its version moved on).
 */
final class DelayedRemoval implements Runnable {

    private final SessionRegistry registry;
    private final String sessionId;
    private final int version;
    private final CloseReason reason;
    /**
     * Set at construction, so run passes the real wait: built at 1000 ms and run at 1600 ms gives
     * 600.
     */
    private final long scheduled = System.currentTimeMillis();

    DelayedRemoval(SessionRegistry registry, String sessionId, int version, CloseReason reason) {
        this.registry = registry;
        this.sessionId = sessionId;
        this.version = version;
        this.reason = reason;
    }

    @Override
    public void run() {
        try {
            SessionRegistry.releaseFromOther(registry, sessionId, version,
                    System.currentTimeMillis() - scheduled, reason);
        } catch (UnsubscriptionException e) {
            // A failed unsubscription is logged under the session id and not rethrown, so run ends
            // normally.
            SessionRegistry.logStatic(sessionId, e.toString());
        }
    }
}
