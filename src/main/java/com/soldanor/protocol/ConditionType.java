package com.soldanor.protocol;

/**
 * One of the kinds of state a {@link Condition} can test.
 */
public interface ConditionType {

    /** Creates the condition that holds when this kind of state has the expected value. */
    Condition create(boolean expected);
}
