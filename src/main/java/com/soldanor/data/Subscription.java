package com.soldanor.data;

/**
 * A client's subscription, as a stream handler is created for it.
 */
public interface Subscription {
}
