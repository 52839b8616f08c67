package com.soldanor.util.concurrent;

import java.util.concurrent.Executor;

/**
 * The executor that the tasks of one kind of work are run on.
 */
public interface TaskExecutor extends Executor {
}
