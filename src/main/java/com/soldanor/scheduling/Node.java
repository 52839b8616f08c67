package com.soldanor.scheduling;

/**
 * Something waiting to be triggered when its time has come.
 */
public abstract class Node {

    /** Triggers the node; {@code delay} is how late it is, in milliseconds. */
    public abstract void trigger(long delay);
}
