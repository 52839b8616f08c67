/*
 * Reports thread counts of the service's executor to the task queue, reading core, maximum and
 * current pool size afresh on each call through BoundedThreadPoolService.executorOf.
 */
package com.soldanor.executor;

class PoolCapacityMonitor implements PoolSizeSource {
    final BoundedThreadPoolService pool;

    PoolCapacityMonitor(BoundedThreadPoolService pool) {
        this.pool = pool;
    }

    @Override
    public int remainingCapacity() {
        return BoundedThreadPoolService.executorOf(pool).getMaximumPoolSize() - BoundedThreadPoolService.executorOf(pool).getPoolSize();
    }

    @Override
    public int getMissingCoreThreads() {
        int corePoolSize = BoundedThreadPoolService.executorOf(pool).getCorePoolSize();
        int poolSize = BoundedThreadPoolService.executorOf(pool).getPoolSize();

        // The result is clamped at zero: core 4 with 6 threads running gives 0 missing, and core 4
        // with 1 running gives 3. getExcessThreads mirrors this the other way.
        return corePoolSize > poolSize ? corePoolSize - poolSize : 0;
    }

    @Override
    public int getCoreSize() {
        return BoundedThreadPoolService.executorOf(pool).getCorePoolSize();
    }

    @Override
    public int getExcessThreads() {
        int corePoolSize = BoundedThreadPoolService.executorOf(pool).getCorePoolSize();
        int poolSize = BoundedThreadPoolService.executorOf(pool).getPoolSize();

        return poolSize > corePoolSize ? poolSize - corePoolSize : 0;
    }
}
