package com.soldanor.endpoint.config;

import com.soldanor.net.server.ListenerConfig;

/**
 * Tells which listeners serve static pages: those that do not carry push sessions.
 */
public final class CacheRules {

    private CacheRules() {
    }

    public static boolean isServable(ListenerConfig listener) {
        return !listener.sessionEnabled;
    }
}
