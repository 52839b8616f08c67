package com.soldanor.scheduling;

import java.util.concurrent.Callable;

/**
 * A task whose call computes its result.
 */
public abstract class BaseCallableTask<V> implements Callable<V> {

    /** Whether the task is meant to repeat at a fixed rate. */
    protected final boolean fixedRate;

    protected BaseCallableTask(boolean fixedRate) {
        this.fixedRate = fixedRate;
    }

    @Override
    public V call() {
        return compute();
    }

    protected abstract V compute();
}
