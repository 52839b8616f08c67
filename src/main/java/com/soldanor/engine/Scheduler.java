package com.soldanor.engine;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs the engine's delayed tasks on one daemon thread, each at the time it is given.
 */
public final class Scheduler {

    private static final Scheduler instance = new Scheduler();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "Engine scheduler");
        thread.setDaemon(true);
        return thread;
    });

    private Scheduler() {
    }

    public static Scheduler getInstance() {
        return instance;
    }

    /** Runs the task at the given time (ms since the epoch), then every {@code period} ms when it repeats. */
    public void schedule(Runnable task, long period, long time, boolean repeat) {
        long delay = Math.max(0, time - System.currentTimeMillis());
        if (repeat && period > 0) {
            executor.scheduleAtFixedRate(task, delay, period, TimeUnit.MILLISECONDS);
        } else {
            executor.schedule(task, delay, TimeUnit.MILLISECONDS);
        }
    }
}
