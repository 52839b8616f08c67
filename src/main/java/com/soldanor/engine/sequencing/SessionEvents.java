/*
 * Broadcasts session closings to listeners held in one static list for the whole process. Each
 * close goes to the listeners in the order they were added, and an exception from one stops the
 * rest.
 */
package com.soldanor.engine.sequencing;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners when sessions close.
 */
public final class SessionEvents {

    /** Is told when a session closes. */
    public interface Listener {

        void sessionClosed(Session session, CloseCause cause);
    }

    /**
     * A copy-on-write list lets fireClosed iterate over a snapshot while other threads add
     * listeners, without locking.
     */
    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private SessionEvents() {
    }

    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    public static void fireClosed(Session session, CloseCause cause) {
        for (Listener listener : listeners) {
            listener.sessionClosed(session, cause);
        }
    }
}
