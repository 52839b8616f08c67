package com.soldanor.session;

/**
 * The registry of client sessions that the session controller keeps; one shared instance per class.
 */
public class Registry {

    public static Registry create(Class<? extends Registry> type) {
        return com.soldanor.net.Registry.getInstance(type);
    }
}
