package com.soldanor.session;

import com.soldanor.net.Registry;

/**
 * Makes the state of each session; one shared factory per class.
 */
public class StateFactory {

    public static SessionState create(Class<? extends StateFactory> type, SessionBase owner) {
        return Registry.getInstance(type).newState(owner);
    }

    protected SessionState newState(SessionBase owner) {
        return new SessionState(owner);
    }
}
