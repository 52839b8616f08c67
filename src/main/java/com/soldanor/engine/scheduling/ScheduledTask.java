package com.soldanor.engine.scheduling;

/**
 * A piece of work handed to an executor; running it executes it.
 */
public abstract class ScheduledTask implements Runnable {

    public abstract void execute();

    @Override
    public void run() {
        execute();
    }
}
