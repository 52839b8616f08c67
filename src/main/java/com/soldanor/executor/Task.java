package com.soldanor.executor;

import com.soldanor.engine.scheduling.executor.TaskGroup;

/**
 * Work that a {@link TaskGroup} runs at the times the work asks for.
 */
public abstract class Task {

    private final TaskGroup group;

    protected Task(TaskGroup group, boolean unused) {
        this.group = group;
    }

    /** Has the group run this task at the given time (milliseconds since the epoch). */
    protected void scheduleAt(long time) {
        group.schedule(this, time);
    }

    /** Returns the time to fire at, or a negative value when the task is done. */
    public abstract long expire();

    public abstract void fire();

    public abstract void cleanup();
}
