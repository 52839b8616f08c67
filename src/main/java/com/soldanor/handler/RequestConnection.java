package com.soldanor.handler;

import com.soldanor.core.task.Task;

/**
 * The connection a request came on, where the handler schedules the work left to do.
 */
public interface RequestConnection {

    /** Schedules the task; returns null once it is queued. */
    HandlerResult schedule(Task<?> task);
}
