package com.soldanor.protocol;

/**
 * The data provider as the protocol settings see it: whether it is configured and started.
 */
public interface DataProvider {

    boolean isStarted();

    boolean isConfigured();
}
