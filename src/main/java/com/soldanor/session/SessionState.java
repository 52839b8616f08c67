package com.soldanor.session;

/**
 * The state of a session, kept for the session object that owns it.
 */
public class SessionState {

    private final SessionBase owner;

    SessionState(SessionBase owner) {
        this.owner = owner;
    }
}
