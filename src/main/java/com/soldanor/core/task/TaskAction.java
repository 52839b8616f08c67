package com.soldanor.core.task;

/**
 * What a task does when it runs.
 */
public interface TaskAction {

    void run(Task<?> task);
}
