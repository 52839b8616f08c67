package com.soldanor.scheduling;

import com.soldanor.init.Logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Runs tasks on a {@link Log}, one at a time for each key, in the order they were handed in for
 * that key; tasks of different keys run side by side.
 */
public class TaskQueue<K> {

    private final Log executor;
    private final TaskListener listener;
    private final boolean prioritized;
    private final ConcurrentMap<Object, KeyedTask> current = new ConcurrentHashMap<>();

    /**
     * @param listener told of each task when it is added and when it has run; may be null
     * @param prioritized whether a task that waited behind another goes ahead of the new work
     */
    public TaskQueue(String name, Log executor, TaskListener listener, boolean prioritized, Logger logger) {
        this.executor = executor;
        this.listener = listener;
        this.prioritized = prioritized;
    }

    public void execute(K key, Runnable task) {
        Entry entry = new Entry(this, key, task);
        if (listener != null) {
            listener.onAdded(entry);
        }
        entry.register();
    }

    static ConcurrentMap keyMap(TaskQueue queue) {
        return queue.current;
    }

    static boolean isPrioritized(TaskQueue queue) {
        return queue.prioritized;
    }

    static Log executor(TaskQueue queue) {
        return queue.executor;
    }

    /** A task waiting for its key; once run, it hands the key to the task behind it. */
    private static final class Entry extends KeyedTask implements ListenedTask {

        private final Runnable task;

        Entry(TaskQueue owner, Object key, Runnable task) {
            super(owner, key, false);
            this.task = task;
        }

        @Override
        protected void execute() {
            task.run();
        }

        @Override
        public void process() {
            try {
                execute();
            } finally {
                release();
                if (owner.listener != null) {
                    owner.listener.onRemoved(this);
                }
            }
        }
    }
}
