package com.soldanor.core.task;

import com.soldanor.common.Priority;

/**
 * A named piece of work on a target, run at a priority.
 */
public class Task<T> implements Runnable {

    public final T target;
    public final TaskAction action;
    public final Priority priority;
    public final String name;

    public Task(T target, TaskAction action, Priority priority, String name) {
        this.target = target;
        this.action = action;
        this.priority = priority;
        this.name = name;
    }

    @Override
    public void run() {
        if (action != null) {
            action.run(this);
        }
    }
}
