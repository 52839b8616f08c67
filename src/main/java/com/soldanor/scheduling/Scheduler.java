package com.soldanor.scheduling;

import com.soldanor.engine.session.TaskKey;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the pending futures it has bound, each under a key of its own, with one lock for them.
 */
public class Scheduler {

    private static final CompletableFuture<?> CANCELLED = new CompletableFuture<>();
    private static final CompletableFuture<?> DONE = new CompletableFuture<>();

    private final Object lock = new Object();
    private final Map<TaskKey, PendingFuture> bound = new ConcurrentHashMap<>();

    static TaskKey bind(Scheduler scheduler, PendingFuture future) {
        TaskKey key = new TaskKey();
        scheduler.bound.put(key, future);
        return key;
    }

    static PendingFuture lookup(Scheduler scheduler, TaskKey key) {
        return scheduler.bound.get(key);
    }

    static Object getLock(Scheduler scheduler) {
        return scheduler.lock;
    }

    /** Stands in a pending future's place once it is cancelled before its work came. */
    static CompletableFuture<?> cancelledMarker() {
        return CANCELLED;
    }

    /** Stands in a pending future's place once its work is done or failed. */
    static CompletableFuture<?> doneMarker() {
        return DONE;
    }
}
