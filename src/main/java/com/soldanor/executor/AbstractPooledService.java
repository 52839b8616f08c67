package com.soldanor.executor;

import com.soldanor.init.Logger;
import com.soldanor.scheduling.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A named service that runs its work on a pool of threads.
 */
public abstract class AbstractPooledService {

    protected final Context context;
    protected final Long keepAliveMillis;
    protected final Long idleTimeoutMillis;

    protected AbstractPooledService(Context context, int maxPoolSize, int corePoolSize, Long keepAliveMillis,
                                    Integer queueSize, Long idleTimeoutMillis, Logger log) {
        this.context = context;
        this.keepAliveMillis = keepAliveMillis;
        this.idleTimeoutMillis = idleTimeoutMillis;
    }

    protected ThreadFactory createThreadFactory() {
        return Executors.defaultThreadFactory();
    }

    /**
     * Makes a pool whose tasks wait in an unbounded queue: it runs up to {@code maxPoolSize}
     * threads, which end after the keep-alive time when idle.
     */
    protected ThreadPoolExecutor createQueuedExecutor(int maxPoolSize, int corePoolSize, TaskQueue queue,
                                                      ThreadFactory threadFactory) {
        long keepAlive = keepAliveMillis == null ? 0 : keepAliveMillis;
        ThreadPoolExecutor executor = new ThreadPoolExecutor(maxPoolSize, maxPoolSize, keepAlive,
                TimeUnit.MILLISECONDS, queue, threadFactory);
        if (keepAlive > 0) {
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    protected void prestartCoreThreads(ThreadPoolExecutor executor, int maxPoolSize, int corePoolSize) {
        while (executor.getPoolSize() < corePoolSize && executor.prestartCoreThread()) {
            // one more thread started
        }
    }

    protected abstract ThreadPoolExecutor getExecutor();

    public boolean usesDedicatedThreads() {
        return false;
    }

    /** Lets idle threads end after the idle timeout, when one is given. */
    void initialize() {
        if (idleTimeoutMillis != null && idleTimeoutMillis > 0) {
            getExecutor().setKeepAliveTime(idleTimeoutMillis, TimeUnit.MILLISECONDS);
            getExecutor().allowCoreThreadTimeOut(true);
        }
    }
}
