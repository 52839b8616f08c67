package com.soldanor.scheduling;

/**
 * A task whose run does its work.
 */
public abstract class BaseExecutable implements Runnable {

    /** Whether the task is meant to repeat at a fixed rate. */
    protected final boolean fixedRate;

    protected BaseExecutable(boolean fixedRate) {
        this.fixedRate = fixedRate;
    }

    @Override
    public void run() {
        process();
    }

    public abstract void process();
}
