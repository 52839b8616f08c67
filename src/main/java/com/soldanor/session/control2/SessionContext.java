package com.soldanor.session.control2;

import com.soldanor.init.Settings;
import com.soldanor.scheduling.Dispatcher;

/**
 * What session management shares: the session table, the longest session life (setting
 * {@code session.maxLifetime}, ms), the timer that ends sessions and the session limit.
 */
public class SessionContext {

    public final SessionTable sessions = new SessionTable();

    public final long maxLifetime = Settings.getLong("session.maxLifetime", Long.MAX_VALUE);

    public final Dispatcher scheduler = new Dispatcher("session-lifetime");

    public final SessionConfig configuration = new SessionConfig();
}
