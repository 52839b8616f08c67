package com.soldanor.session;

import com.soldanor.init.Settings;

/**
 * The engine that serves client sessions: the data adapters it reaches, and whether it takes updates and posts
 * ({@code -Dsession.rejectUpdates=true}, {@code -Dsession.postEnabled=false}).
 */
public class Engine {

    public static final DataAdapters adapters = new DataAdapters();

    public static volatile boolean rejectUpdates = Settings.getBoolean("session.rejectUpdates", "", false);

    public static volatile boolean postEnabled = Settings.getBoolean("session.postEnabled", "", true);
}
