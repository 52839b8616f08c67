package com.soldanor.g;

/**
 * The subscription that a data listener's calls address.
 */
public interface DataSubscription {
}
