package com.soldanor.subscription.events;

/**
 * Receives the events of a client's subscriptions.
 */
public interface Listener {
}
