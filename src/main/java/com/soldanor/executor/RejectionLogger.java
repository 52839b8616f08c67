package com.soldanor.executor;

/**
 * Logs, away from the caller's thread, the tasks that a shut down pool refused.
 */
class RejectionLogger {

    final BoundedThreadPoolService pool;
    private final String name;

    RejectionLogger(BoundedThreadPoolService pool, String name) {
        this.pool = pool;
        this.name = name;
    }

    void log(Runnable task) {
        BoundedThreadPoolService.getSharedExecutor().execute(
                () -> BoundedThreadPoolService.getLogger().warn(name + " is shut down; task refused: " + task));
    }
}
