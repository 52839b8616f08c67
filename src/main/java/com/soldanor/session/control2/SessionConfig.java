package com.soldanor.session.control2;

import com.soldanor.init.Settings;

/**
 * The session limits; the most sessions at once is the setting {@code sessions.max} (0 = no limit).
 */
public class SessionConfig {

    private final int maxSessions = Settings.getInt("sessions.max", 0);

    public int getMaxSessions() {
        return maxSessions;
    }
}
