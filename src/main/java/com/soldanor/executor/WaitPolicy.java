package com.soldanor.executor;

import java.util.concurrent.RejectedExecutionException;

/**
 * Makes a task that the pool of a {@link BoundedThreadPoolService} cannot start now wait in its queue.
 */
class WaitPolicy {

    final BoundedThreadPoolService pool;

    WaitPolicy(BoundedThreadPoolService pool) {
        this.pool = pool;
    }

    void enqueue(TaskQueue queue, Runnable task) {
        try {
            queue.put(task);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RejectedExecutionException(e);
        }
    }
}
