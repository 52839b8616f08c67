package com.soldanor.engine.sequencing;

import com.soldanor.core.state.Handle;
import com.soldanor.engine.auth.Credentials;
import com.soldanor.engine.lifecycle.SessionDetails;
import com.soldanor.init.Logger;
import com.soldanor.session.control.BaseControl;

/**
 * A client session: its credentials, its protocol control, its id once registered, and its state.
 */
public class Session {

    private static final SessionPolicy policy = new SessionPolicy();

    private final Credentials credentials;
    private final SessionSetup setup;
    private final BaseControl control;
    private String id;
    private SessionInfo info;
    private SessionDetails details = new SessionDetails(false);
    private CloseCause suspended;
    private CloseCause closed;

    public Session(Credentials credentials, SessionSetup setup, BaseControl control) {
        this.credentials = credentials;
        this.setup = setup;
        this.control = control;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** Binds a new connection to the session, which recovers it when it was suspended. */
    public synchronized void activate() {
        details = new SessionDetails(suspended != null);
        suspended = null;
        info = new SessionInfo(id, setup.streaming);
    }

    public synchronized void suspend(CloseCause cause) {
        suspended = cause;
    }

    public synchronized void close(CloseCause cause) {
        closed = cause;
    }

    public SessionDetails getDetails() {
        return details;
    }

    /** What a bound connection knows of the session; null until one binds. */
    public SessionInfo getInfo() {
        return info;
    }

    /** Gives up a session that could not be registered. */
    public void release() {
        id = null;
        info = null;
    }

    public Logger getLogger() {
        return setup.log;
    }

    public SessionPolicy getPolicy() {
        return policy;
    }

    public Handle getHandle() {
        return control;
    }
}
