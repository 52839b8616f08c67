package com.soldanor.g;

/**
 * A message that a data listener receives for a subscription.
 */
public interface DataMessage {
}
