/*
 * Writes one info line to a closing session's own logger, naming the session's id and its close
 * cause; a session with no logger is skipped.
 */
package com.soldanor.session.control2;

import com.soldanor.engine.sequencing.CloseCause;
import com.soldanor.engine.sequencing.Session;
import com.soldanor.engine.sequencing.SessionEvents;

/**
 * Logs each session that closes, in the session's log.
 */
class SessionEventHandler implements SessionEvents.Listener {

    @Override
    public void sessionClosed(Session session, CloseCause cause) {
        if (session.getLogger() != null) {
            session.getLogger().info("Session " + session.getId() + " closed: " + cause);
        }
    }
}
