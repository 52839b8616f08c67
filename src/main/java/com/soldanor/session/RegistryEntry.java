package com.soldanor.session;

import com.soldanor.engine.sequencing.ManagedSession;

/**
 * A session kept by the registry, with the references taken on it: -1 while it is released by force.
 */
final class RegistryEntry {

    final ManagedSession session;
    /** What a client attaches to when it takes the session: its context. */
    final SessionContext handle;
    int refCount;
    /** Counts the times the session was taken again after all references were given back. */
    int version;
    long tickCount;
    long lastTick;

    RegistryEntry(ManagedSession session) {
        this.session = session;
        this.handle = session.getContext();
    }
}
