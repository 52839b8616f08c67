package com.soldanor.session.control2;

import com.soldanor.engine.IdGenerator;
import com.soldanor.engine.SessionException;
import com.soldanor.engine.lifecycle.CloseCauses;
import com.soldanor.engine.sequencing.CloseCause;
import com.soldanor.engine.sequencing.Session;
import com.soldanor.engine.sequencing.SessionEvents;
import com.soldanor.init.Logger;
import com.soldanor.init.Settings;
import com.soldanor.interfaces.metadata.ConflictingSessionException;
import com.soldanor.interfaces.metadata.CreditsException;
import com.soldanor.interfaces.metadata.NotificationException;
import com.soldanor.metadata.binding.BindingException;
import com.soldanor.metadata.server.Endpoint;

import java.util.HashMap;
import java.util.Map;

/**
 * The open sessions by id: adds, binds, suspends and closes them.
 */
public class SessionTable {

    private final Map<String, Session> sessions = new HashMap<>();

    private final IdGenerator ids = new IdGenerator("S", 16);

    /** How long a session waits for a connection (setting {@code session.timeout}, ms). */
    private final long timeoutMillis = Settings.getLong("session.timeout", 30000);

    public synchronized Session bindSession(String id, Endpoint endpoint, Logger log) throws SessionException {
        Session session = sessions.get(id);
        if (session == null) {
            throw new SessionException("Session not found: " + id, CloseCauses.INTERNAL.create(), null);
        }
        return session;
    }

    /** Registers the session under a new id. */
    public synchronized void addSession(Session session, Endpoint endpoint, Map<String, Object> properties, Logger log)
            throws CreditsException, NotificationException, ConflictingSessionException {
        String id;
        do {
            id = ids.nextId();
        } while (sessions.containsKey(id));
        session.setId(id);
        sessions.put(id, session);
        if (log != null) {
            log.debug("Session " + id + " added with " + properties.keySet());
        }
    }

    public void closeSession(String id, CloseCause cause) {
        destroySession(id, cause, true, false);
    }

    public void closeConflictingSession(String id, CloseCause cause, boolean notify) throws BindingException {
        destroySession(id, cause, notify, false);
    }

    /** Removes and closes the session; tells the listeners when {@code notify}; false if there was none. */
    public boolean destroySession(String id, CloseCause cause, boolean notify, boolean force) {
        Session session;
        synchronized (this) {
            session = id == null ? null : sessions.remove(id);
        }
        if (session == null) {
            return false;
        }
        session.close(cause);
        if (notify) {
            SessionEvents.fireClosed(session, cause);
        }
        return true;
    }

    /** Keeps the session, without a stream, for a client that may recover it. */
    public synchronized void suspendSession(String id, CloseCause cause) {
        Session session = sessions.get(id);
        if (session != null) {
            session.suspend(cause);
        }
    }

    public void endStream(String id, long sentBytes, CloseCause cause) {
        Session session;
        synchronized (this) {
            session = sessions.get(id);
        }
        if (session != null && session.getLogger() != null) {
            session.getLogger().debug("Stream of session " + id + " ended after " + sentBytes + " bytes: " + cause);
        }
    }

    /** How long, from now plus the offset, the session waits for a connection; -1 if there is none. */
    public synchronized long getTimeout(String id, int offsetMillis) {
        return sessions.containsKey(id) ? timeoutMillis + offsetMillis : -1;
    }
}
