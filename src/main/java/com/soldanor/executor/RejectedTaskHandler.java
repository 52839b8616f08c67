package com.soldanor.executor;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Hands a task that the pool refused to the pool's queue.
 */
class RejectedTaskHandler implements RejectedExecutionHandler {

    final BoundedThreadPoolService pool;

    RejectedTaskHandler(BoundedThreadPoolService pool) {
        this.pool = pool;
    }

    @Override
    public void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
        BoundedThreadPoolService.queueOf(pool).reject(task, executor);
    }
}
