package com.soldanor.subscription;

/**
 * Receives the requests that a session controller has handled.
 */
public interface SubscriptionListener {
}
