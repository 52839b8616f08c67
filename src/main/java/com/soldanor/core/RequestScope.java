package com.soldanor.core;

import com.soldanor.core.task.Task;

/**
 * The scope of one request: the tasks scheduled for it and what runs when it completes.
 */
public interface RequestScope {

    void schedule(Task<?> task);

    void onComplete(Runnable listener);
}
