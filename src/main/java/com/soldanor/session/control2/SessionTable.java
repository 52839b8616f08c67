package com.soldanor.session.control2;

import com.soldanor.engine.AcquireException;
import com.soldanor.engine.SessionException;
import com.soldanor.engine.lifecycle.CloseCauses;
import com.soldanor.engine.sequencing.CloseCause;
import com.soldanor.engine.sequencing.CloseReason;
import com.soldanor.engine.sequencing.ManagedSession;
import com.soldanor.engine.sequencing.Session;
import com.soldanor.engine.sequencing.SessionEvents;
import com.soldanor.init.Logger;
import com.soldanor.init.Settings;
import com.soldanor.interfaces.metadata.ConflictingSessionException;
import com.soldanor.interfaces.metadata.CreditsException;
import com.soldanor.interfaces.metadata.NotificationException;
import com.soldanor.logging.events.LogContext;
import com.soldanor.metadata.binding.AdapterFailureException;
import com.soldanor.metadata.binding.BindingException;
import com.soldanor.metadata.binding.BindingRejectedException;
import com.soldanor.metadata.binding.RequestRefusedException;
import com.soldanor.metadata.binding.UnsubscriptionException;
import com.soldanor.metadata.server.Endpoint;
import com.soldanor.session.SessionRegistry;

import java.util.Map;

/**
 * The open sessions, as session management sees them: it adds, binds, suspends and closes them in the session
 * registry. Each connection that streams a session holds a reference on it; when the last one is given back the
 * session waits for a connection for its timeout, and expires unless one binds it meanwhile.
 */
public class SessionTable {

    /** How long a session waits for a connection (setting {@code session.timeout}, ms). */
    private final long timeoutMillis = Settings.getLong("session.timeout", 30000);

    public Session bindSession(String id, Endpoint endpoint, Logger log) throws SessionException {
        try {
            return (Session) SessionRegistry.getInstance().acquire(id, endpoint, contextOf(log));
        } catch (AcquireException e) {
            throw new SessionException(e.getMessage(), new CloseCause(e.getReason()), null);
        }
    }

    /**
     * Registers the session under a new id, once its adapter set's metadata provider lets it open; the connection
     * that opens it holds the first reference on it.
     */
    public void addSession(Session session, Endpoint endpoint, Map<String, Object> properties, Logger log)
            throws CreditsException, NotificationException, ConflictingSessionException, BindingException {
        SessionRegistry registry = SessionRegistry.getInstance();
        try {
            String id = registry.createSession(session, endpoint, properties, contextOf(log));
            registry.acquire(id, endpoint, contextOf(log));
        } catch (RequestRefusedException e) {
            throw new BindingRejectedException(e.getMessage());
        } catch (AdapterFailureException | AcquireException e) {
            throw new BindingException(e.getMessage());
        }
    }

    public void closeSession(String id, CloseCause cause) {
        destroySession(id, cause, true, false);
    }

    public void closeConflictingSession(String id, CloseCause cause, boolean notify) throws BindingException {
        Session session = existing(id);
        if (session != null) {
            close(session, cause, notify);
        }
    }

    /** Closes the session; tells the listeners when {@code notify}; false if there was none open. */
    public boolean destroySession(String id, CloseCause cause, boolean notify, boolean force) {
        Session session = existing(id);
        if (session == null) {
            return false;
        }
        try {
            close(session, cause, notify);
        } catch (UnsubscriptionException e) {
            session.getLogger().info("Session " + id + " closed with an error: " + e.getMessage());
        }
        return true;
    }

    /** Closes every open session, as when the server stops. */
    public void closeAll(CloseCause cause) {
        for (ManagedSession session : SessionRegistry.getInstance().listActive(true)) {
            closeSession(session.getId(), cause);
        }
    }

    /** Keeps the session, without a stream, for a client that may recover it. */
    public void suspendSession(String id, CloseCause cause) {
        Session session = existing(id);
        if (session != null) {
            session.suspend(cause);
            expire(session);
        }
    }

    /** The stream of a connection ended: the session waits for the next one. */
    public void endStream(String id, long sentBytes, CloseCause cause) {
        Session session = existing(id);
        if (session != null) {
            if (session.getLogger() != null) {
                session.getLogger().debug("Stream of session " + id + " ended after " + sentBytes + " bytes: " + cause);
            }
            expire(session);
        }
    }

    /** How long, from now plus the offset, the session waits for a connection; -1 if there is none. */
    public long getTimeout(String id, int offsetMillis) {
        return existing(id) != null ? timeoutMillis + offsetMillis : -1;
    }

    private static void close(Session session, CloseCause cause, boolean notify) throws UnsubscriptionException {
        if (SessionRegistry.getInstance().forceRelease(session.getId(), reasonOf(session, cause), true, false)
                && notify) {
            SessionEvents.fireClosed(session, cause);
        }
    }

    /** Gives back the reference of a connection; the session expires after its timeout unless bound again. */
    private void expire(Session session) {
        SessionRegistry.getInstance().releaseWithDelay(session.getId(), timeoutMillis,
                reasonOf(session, CloseCauses.EXPIRED.create()));
    }

    /** The open session of that id, or null. */
    private static Session existing(String id) {
        try {
            return id == null ? null : (Session) SessionRegistry.getInstance().getExisting(id, null, null);
        } catch (AcquireException e) {
            return null;
        }
    }

    /** The reason a session is closed for, on the session's behalf. */
    private static CloseReason reasonOf(Session session, CloseCause cause) {
        CloseReason reason = cause.reason.copy();
        reason.origin = session;
        return reason;
    }

    private static LogContext contextOf(Logger log) {
        return log == null ? null : new LogContext(log);
    }
}
