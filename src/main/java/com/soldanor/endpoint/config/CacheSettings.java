package com.soldanor.endpoint.config;

/**
 * The settings of the static pages served, kept in the registry: whether their requests are
 * tracked.
 */
public class CacheSettings {

    public boolean trackingEnabled;
}
