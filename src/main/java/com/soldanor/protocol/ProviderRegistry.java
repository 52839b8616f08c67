package com.soldanor.protocol;

/**
 * The source of the data events a session receives, as the protocol sees it.
 */
public interface ProviderRegistry {

    boolean isInitialized();

    boolean isActive();
}
