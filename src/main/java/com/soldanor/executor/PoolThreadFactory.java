/*
 * Names each thread of a bounded pool after the service's context name plus a running number; for
 * example, a service named "quotes" gets "quotes-1", then "quotes-2".
 */
package com.soldanor.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the threads of a pool, named after its service.
 */
class PoolThreadFactory implements ThreadFactory {

    final BoundedThreadPoolService pool;
    /**
     * Atomic so threads created at the same time still get distinct numbers; it starts at 0, so
     * the first thread is 1.
     */
    private final AtomicInteger count = new AtomicInteger();

    PoolThreadFactory(BoundedThreadPoolService pool) {
        this.pool = pool;
    }

    @Override
    public Thread newThread(Runnable work) {
        return new Thread(work, pool.context.name + '-' + count.incrementAndGet());
    }
}
