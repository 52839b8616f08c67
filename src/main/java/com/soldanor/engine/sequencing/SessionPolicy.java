package com.soldanor.engine.sequencing;

import com.soldanor.init.Settings;

/**
 * How long sessions may live; the limit, in seconds, is the setting {@code session.lifetime} (0 = none).
 */
public class SessionPolicy {

    private final int lifetimeSeconds = Settings.getInt("session.lifetime", 0);

    /** The longest life, in seconds, of the session with the given label and id; 0 or less for no limit. */
    public int getLifetimeSeconds(String label, String sessionId) {
        return lifetimeSeconds;
    }
}
