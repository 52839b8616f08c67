package com.soldanor.metadata.binding;

/**
 * An error message that a data control sends for a subscription.
 */
public interface ErrorMessage {
}
