package com.soldanor.session;

import com.soldanor.init.Settings;

/**
 * The settings of the session registry: how ids are made and checked, and the delays of release and disposal
 * (system properties {@code session.registry.*}, in ms).
 */
public class RegistryConfig {

    public final String idPrefix = System.getProperty("session.registry.idPrefix", "S");
    public final int idLength = Settings.getInt("session.registry.idLength", 16);
    public final boolean checkIds = Settings.getBoolean("session.registry.checkIds", "", true);
    public final long releaseDelay = Settings.getLong("session.registry.releaseDelay", 0);
    public final long extraReleaseDelay = Settings.getLong("session.registry.extraReleaseDelay", 0);
    public final long disposeDelay = Settings.getLong("session.registry.disposeDelay", 0);
    /** The page size of a subscription when neither the request nor the limits set one. */
    public final long defaultPageSize = Settings.getLong("session.registry.defaultPageSize", 0);
}
