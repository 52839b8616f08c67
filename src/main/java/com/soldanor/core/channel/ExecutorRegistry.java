/*
 * Keeps one TaskExecutor per name for the whole process, created on first request; computeIfAbsent
 * makes callers asking for the same name share one executor.
 */
package com.soldanor.core.channel;

import com.soldanor.util.concurrent.TaskExecutor;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One executor per name, made on first use with daemon threads named after it.
 */
public final class ExecutorRegistry {

    private static final ExecutorRegistry instance = new ExecutorRegistry();

    private final ConcurrentHashMap<String, TaskExecutor> executors = new ConcurrentHashMap<>();

    private ExecutorRegistry() {
    }

    public static ExecutorRegistry getInstance() {
        return instance;
    }

    public TaskExecutor executorFor(String name) {
        return executors.computeIfAbsent(name, n -> {
            // Threads are made as tasks arrive, each named exactly after the registry key, and are
            // daemons, so they do not keep the JVM running.
            ExecutorService pool = Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, n);
                thread.setDaemon(true);
                return thread;
            });
            // Only execute is handed out.
            return pool::execute;
        });
    }
}
