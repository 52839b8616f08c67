package com.soldanor.subscription;

/**
 * The subscription that an error reported to a control listener concerns.
 */
public interface SubscriptionContext {
}
