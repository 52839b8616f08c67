package com.soldanor.protocol;

/**
 * A source of the {@link Condition}s that protocol settings depend on.
 */
public interface ConditionSource {
}
