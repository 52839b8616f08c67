package com.soldanor.scheduling;

import java.util.concurrent.FutureTask;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A named service that runs the tasks handed to it on its own threads, in the order they come,
 * or ahead of the others when asked. Its threads know it as their current service.
 */
public class Log {

    private static final ThreadLocal<Log> CURRENT = new ThreadLocal<>();

    protected final Context context;
    protected boolean paused;
    protected boolean finished;
    /** The idle timeout, or null when idle threads stay. */
    protected final Long idleTimeout;
    protected final long idleTimeoutMillis;
    private final LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
    private final ThreadPoolExecutor executor;
    private final AtomicInteger threadCount = new AtomicInteger();
    private Dispatcher timer;

    /**
     * @param maxIdleCount the number of threads, which stay while idle (one when null)
     * @param idleTimeoutMillis how long a thread stays idle before it ends (null: it stays)
     */
    public Log(Context context, Integer maxIdleCount, Long idleTimeoutMillis) {
        this.context = context;
        this.idleTimeout = idleTimeoutMillis;
        this.idleTimeoutMillis = idleTimeoutMillis == null ? 0 : idleTimeoutMillis;
        int threads = maxIdleCount == null || maxIdleCount < 1 ? 1 : maxIdleCount;
        executor = new ThreadPoolExecutor(threads, threads, 0, TimeUnit.MILLISECONDS, queue, this::newThread);
        if (this.idleTimeoutMillis > 0) {
            executor.setKeepAliveTime(this.idleTimeoutMillis, TimeUnit.MILLISECONDS);
            executor.allowCoreThreadTimeOut(true);
        }
    }

    /** Returns the service whose thread is running, or null outside any service. */
    public static Log current() {
        return CURRENT.get();
    }

    private Thread newThread(Runnable work) {
        Thread thread = new Thread(() -> {
            CURRENT.set(this);
            work.run();
        }, context.name + '-' + threadCount.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }

    /** Runs the task after those already waiting. */
    public void post(Runnable task) {
        executor.execute(task);
    }

    /** Runs the task after those already waiting; the future tells when it has run. */
    public Future<?> submit(Runnable task) {
        FutureTask<Object> future = new FutureTask<>(task, null);
        post(future);
        return future;
    }

    /** Runs the task before those already waiting. */
    public void submitFirst(Runnable task) {
        if (executor.isShutdown()) {
            throw new RejectedExecutionException();
        }
        queue.offerFirst(task);
        executor.prestartCoreThread();
    }

    public long defaultTimeoutMillis() {
        return idleTimeoutMillis;
    }

    /** Returns the timer of this service, which runs its delayed work. */
    public synchronized Dispatcher getTimer() {
        if (timer == null) {
            timer = new Dispatcher(context.name);
        }
        return timer;
    }

    /** Lets the tasks already handed in finish, and takes no more. */
    public synchronized void shutdown() {
        finished = true;
        executor.shutdown();
        if (timer != null) {
            timer.cancel();
        }
    }
}
