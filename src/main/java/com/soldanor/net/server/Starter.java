package com.soldanor.net.server;

import com.soldanor.io.Monitor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts the worker threads that serve a session listener.
 */
public class Starter {

    private final String name;
    private final Monitor monitor;

    public Starter(SocketAcceptor acceptor, String name, Monitor monitor, ProtocolHelper config) {
        this.name = name;
        this.monitor = monitor;
    }

    /** Starts the configured number of workers; a worker idle for the timeout, in seconds, ends. */
    public void start(WorkerConfig workerConfig, int timeout) {
        AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor workers = new ThreadPoolExecutor(workerConfig.threads, workerConfig.threads, timeout, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), task -> {
                Thread thread = new Thread(task, this.name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            });
        workers.allowCoreThreadTimeOut(true);
        this.monitor.started(this.name, workers.prestartAllCoreThreads());
    }
}
