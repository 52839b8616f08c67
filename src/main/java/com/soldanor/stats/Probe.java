package com.soldanor.stats;

/**
 * A value read on each sample, until what it reads from is closed.
 */
public abstract class Probe {

    public abstract boolean isClosed();

    public abstract long getValue();
}
