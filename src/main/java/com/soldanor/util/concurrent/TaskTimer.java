/*
 * Runs each scheduled task once, after its delay in milliseconds, on a single thread with the
 * caller's name; that thread is a daemon, so pending tasks do not keep the JVM running.
 */
package com.soldanor.util.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks after a delay on one named daemon thread.
 */
public class TaskTimer {

    private final ScheduledExecutorService scheduler;

    public TaskTimer(String name) {
        scheduler = Executors.newSingleThreadScheduledExecutor(task -> {
            Thread thread = new Thread(task, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    public void schedule(Runnable task, long delayMillis) {
        scheduler.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
