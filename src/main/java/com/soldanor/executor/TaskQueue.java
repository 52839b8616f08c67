package com.soldanor.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The work queue of a pool. With a pool size source, a task is queued only when the pool cannot
 * start another thread, so that the pool grows to its maximum before tasks wait.
 */
class TaskQueue extends LinkedBlockingQueue<Runnable> {

    private final String name;
    private final PoolSizeSource pool;
    private final WaitPolicy waitPolicy;
    private final RejectionLogger rejectionLogger;

    TaskQueue(String name, PoolSizeSource pool, WaitPolicy waitPolicy, RejectionLogger rejectionLogger) {
        this.name = name;
        this.pool = pool;
        this.waitPolicy = waitPolicy;
        this.rejectionLogger = rejectionLogger;
    }

    TaskQueue(String name, WaitPolicy waitPolicy) {
        this(name, null, waitPolicy, null);
    }

    boolean hasCapacityLimit() {
        return pool != null;
    }

    @Override
    public boolean offer(Runnable task) {
        if (pool != null && pool.remainingCapacity() > 0) {
            return false;
        }
        return super.offer(task);
    }

    /** Takes a task the pool refused: it waits in the queue, unless the pool is shut down. */
    void reject(Runnable task, ThreadPoolExecutor executor) {
        if (!executor.isShutdown()) {
            waitPolicy.enqueue(this, task);
            return;
        }
        if (rejectionLogger != null) {
            rejectionLogger.log(task);
        }
        throw new RejectedExecutionException(name);
    }
}
