package com.soldanor.core.scheduling;

import com.soldanor.init.Logger;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the sessions of the listeners of one kind of transport (default, extended or custom): it holds their active sessions.
 */
public class ProtocolHandler {

    public final String kind;
    private final Set<Object> sessions = ConcurrentHashMap.newKeySet();

    public ProtocolHandler(String kind, Logger startupLog) {
        this.kind = kind;
        startupLog.info("Protocol handler for the " + kind + " transport ready");
    }

    public void register(Object session) {
        this.sessions.add(session);
    }
}
