package com.soldanor.executor;

/**
 * Tells how many threads a pool runs against its sizes.
 */
interface PoolSizeSource {

    /** Returns how many more threads the pool may start. */
    int remainingCapacity();

    int getMissingCoreThreads();

    int getCoreSize();

    int getExcessThreads();
}
