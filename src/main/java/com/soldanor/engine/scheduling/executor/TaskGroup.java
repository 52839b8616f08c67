package com.soldanor.engine.scheduling.executor;

import com.soldanor.executor.Task;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A named thread that runs {@link Task}s at the times they are scheduled for. When its time
 * comes, a task is asked for the time to fire at: it is fired once that time has come, cleaned up
 * when the time is negative, and planned again otherwise.
 */
public class TaskGroup {

    private final ScheduledThreadPoolExecutor timer;

    public TaskGroup(String name) {
        timer = new ScheduledThreadPoolExecutor(1, r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    /** Runs the task at the given time (milliseconds since the epoch), or now if it is past. */
    public void schedule(Task task, long time) {
        long delay = Math.max(0, time - System.currentTimeMillis());
        timer.schedule(() -> run(task), delay, TimeUnit.MILLISECONDS);
    }

    private void run(Task task) {
        while (true) {
            long next = task.expire();
            if (next < 0) {
                task.cleanup();
                return;
            }
            if (next > System.currentTimeMillis()) {
                schedule(task, next);
                return;
            }
            task.fire();
        }
    }

    public void shutdown() {
        timer.shutdownNow();
    }
}
