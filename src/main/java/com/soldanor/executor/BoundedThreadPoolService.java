/*
 * Builds a thread pool from a TaskQueue and a ThreadPoolExecutor in an order the constructor
 * fixes. The queue comes first, because createExecutor and prestartCoreThreads both ask whether it
 * has a capacity limit. The executor, its rejection handler, the prestarted core threads and
 * initialize follow. Helper objects given this service, such as PoolCapacityMonitor, read its
 * executor and queue back through the static accessors, which also hand out two ThreadBudget
 * limiters, a logger and one shared single-thread executor.
 */
package com.soldanor.executor;

import com.soldanor.init.GuardUtil;
import com.soldanor.init.Logger;
import com.soldanor.scheduling.Context;
import com.soldanor.core.scheduling.ThreadBudget;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BoundedThreadPoolService extends AbstractPooledService {
    private final ThreadPoolExecutor executor;

    // 任务队列
    private final TaskQueue taskQueue;

    private final ThreadBudget primaryLimiter;

    private final ThreadBudget secondaryLimiter;

    private static final Logger logger = Logger.getLogger(decode(""));

    private static ExecutorService sharedExecutor = Executors.newSingleThreadExecutor(new SharedThreadFactory());

    public BoundedThreadPoolService(Context serviceContext, int maxPoolSize, int corePoolSize,
                                    Long keepAliveMillis, Integer queueSize, Long idleTimeoutMillis,
                                    long terminationTimeout, Logger log) {
        super(serviceContext, maxPoolSize, corePoolSize, keepAliveMillis, queueSize, idleTimeoutMillis, log);

        final boolean flagOn = RuntimeFlags.enabled();

        primaryLimiter = ThreadBudget.primary();
        secondaryLimiter = ThreadBudget.secondary();

        // A pool size of zero or less means no bound, so maxPoolSize 0 gives Integer.MAX_VALUE. A
        // maxPoolSize of 8 stays 8 only when RuntimeFlags is enabled and otherwise also becomes
        // Integer.MAX_VALUE.
        int effectiveMaxPoolSize = (maxPoolSize > 0 ? (flagOn ? maxPoolSize : Integer.MAX_VALUE) : Integer.MAX_VALUE);

        taskQueue = buildQueue(serviceContext.name, effectiveMaxPoolSize, corePoolSize);

        executor = createExecutor(effectiveMaxPoolSize, corePoolSize, createThreadFactory(), keepAliveMillis == null ? 0 : keepAliveMillis);

        installRejectionHandler(executor);

        prestartCoreThreads(executor, effectiveMaxPoolSize, corePoolSize);

        initialize();

        // When no guard is current, the flag is set to the opposite of the value read at the start
        // of this constructor, so the next RuntimeFlags read sees the inverted value unless
        // something else sets it.
        if (GuardUtil.currentGuard() == null) RuntimeFlags.setEnabled(!flagOn);
    }

    // 解码混淆后的字符串常量
    private static String decode(String encoded) {
        // Each character is XORed with 27 combined with a key picked by its index modulo 7, so the
        // key pattern repeats every seven characters, and the result is interned.
        char[] cs = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 19;
                    break;
                case 4:
                    key = 17;
                    break;
                case 5:
                    key = 42;
                    break;
                default:
                    key = 34;
                    break;
            }
            cs[i] = (char) (cs[i] ^ (27 ^ key));
            i++;
        } while (i < cs.length);
        return new String(cs).intern();
    }

    // 确定任务队列的容量限制
    private TaskQueue buildQueue(String serviceName, int maxPoolSize, int corePoolSize) {
        final boolean flagOn = RuntimeFlags.enabled();

        assert maxPoolSize > 0 && corePoolSize <= maxPoolSize;

        WaitPolicy waitHandler = new WaitPolicy(this);

        // Only a pool that can grow past its core size builds the queue variant with a pool-size
        // source and a rejection logger. When RuntimeFlags is not enabled, or core equals maximum,
        // the queue with just the wait policy is returned instead.
        if (corePoolSize < maxPoolSize) {
            RejectionLogger rejectionMonitor = new RejectionLogger(this, serviceName);
            PoolCapacityMonitor poolSizeProvider = new PoolCapacityMonitor(this);

            TaskQueue taskQueue = new TaskQueue(serviceName, poolSizeProvider, waitHandler, rejectionMonitor);
            if (flagOn) {
                return taskQueue;
            }
        }

        return new TaskQueue(serviceName, waitHandler);
    }

    @Override
    protected ThreadFactory createThreadFactory() {
        return new PoolThreadFactory(BoundedThreadPoolService.this);
    }

    // 正常情况下利用，成员变量 taskQueue 来创建 executor 对象
    protected ThreadPoolExecutor createExecutor(int maxPoolSize, int corePoolSize, ThreadFactory threadFactory, long keepAliveMillis) {
        assert maxPoolSize > 0 && corePoolSize <= maxPoolSize;

        // A queue with a capacity limit goes straight into a new ThreadPoolExecutor that keeps
        // idle threads for keepAliveMillis milliseconds; otherwise the superclass builds the
        // executor and keepAliveMillis is not passed on.
        if (taskQueue.hasCapacityLimit()) {
            return new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveMillis, TimeUnit.MILLISECONDS, taskQueue, threadFactory);
        } else {
            return super.createQueuedExecutor(maxPoolSize, corePoolSize, taskQueue, threadFactory);
        }
    }

    @Override
    protected void prestartCoreThreads(ThreadPoolExecutor executor, int maxPoolSize, int corePoolSize) {
        final boolean flagOn = RuntimeFlags.enabled();

        // With a capacity-limited queue every core thread is started here, and the superclass's
        // prestart still runs afterwards unless RuntimeFlags is enabled.
        if (taskQueue.hasCapacityLimit()) {
            executor.prestartAllCoreThreads();

            if (flagOn) return;
        }

        super.prestartCoreThreads(executor, maxPoolSize, corePoolSize);
    }

    @Override
    protected ThreadPoolExecutor getExecutor() {
        return executor;
    }

    @Override
    public boolean usesDedicatedThreads() {
        return true;
    }

    private void installRejectionHandler(ThreadPoolExecutor executor) {
        executor.setRejectedExecutionHandler(new RejectedTaskHandler(BoundedThreadPoolService.this));
    }

    static TaskQueue queueOf(BoundedThreadPoolService p) {
        return p.taskQueue;
    }

    static Logger getLogger() {
        return logger;
    }

    static ExecutorService getSharedExecutor() {
        return sharedExecutor;
    }

    static ThreadPoolExecutor executorOf(BoundedThreadPoolService p) {
        return p.executor;
    }

    static ThreadBudget primaryLimiterOf(BoundedThreadPoolService p) {
        return p.primaryLimiter;
    }

    static ThreadBudget secondaryLimiterOf(BoundedThreadPoolService p) {
        return p.secondaryLimiter;
    }
}
