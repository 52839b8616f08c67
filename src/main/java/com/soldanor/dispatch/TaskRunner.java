package com.soldanor.dispatch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;

/**
 * Runs the dispatcher's calls to the data providers on daemon threads of its own, no more than
 * a given number at once: a caller waits until one of the running calls has ended.
 */
final class TaskRunner {

    private final ExecutorService executor;
    private final Semaphore permits;

    TaskRunner(String name, int maxRunning) {
        executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, name);
            thread.setDaemon(true);
            return thread;
        });
        permits = new Semaphore(maxRunning);
    }

    void execute(Runnable task) {
        permits.acquireUninterruptibly();
        try {
            executor.execute(new SemaphoreRunnable(this, task, permits));
        } catch (RejectedExecutionException e) {
            permits.release();
            throw e;
        }
    }

    void shutdown() {
        executor.shutdown();
    }
}
