package com.soldanor.common.task;

import com.soldanor.h.sequencing.TaskContext;

/**
 * Receives the result of a piece of work started from a task context.
 */
public abstract class ResultCallback {

    private final TaskContext source;

    protected ResultCallback(TaskContext source) {
        this.source = source;
    }

    public TaskContext getSource() {
        return source;
    }

    public abstract void dispatch(Object result);
}
