package com.soldanor.core.scheduling;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the listeners of one session each event it sends.
 */
public class SessionEvents {

    /** Is told of each event the session sends. */
    public interface Listener {

        void onEvent();
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void fire() {
        for (Listener listener : listeners) {
            listener.onEvent();
        }
    }
}
