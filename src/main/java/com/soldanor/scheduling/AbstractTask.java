package com.soldanor.scheduling;

import com.soldanor.init.StartupConfig;

import java.util.function.Supplier;

/**
 * A task that runs when its {@link Clock} says it is due.
 */
public abstract class AbstractTask {

    protected final Clock clock;

    protected AbstractTask(Clock clock) {
        this.clock = clock;
    }

    /** Makes the task due now. */
    public void initialize() {
        clock.schedule(0, System.currentTimeMillis(), true);
    }

    public String description() {
        return getClass().getSimpleName();
    }

    /** Returns how long it is until the task is due, in milliseconds. */
    public long computeDelay(Supplier<String> message, StartupConfig config) {
        return Math.max(0, clock.nextInstant(0) - System.currentTimeMillis());
    }
}
