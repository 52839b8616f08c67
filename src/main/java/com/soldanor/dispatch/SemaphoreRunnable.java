/*
 * Scheduled task that runs a wrapped Runnable and then, if a semaphore was supplied, releases one
 * permit.
 */
package com.soldanor.dispatch;

import com.soldanor.engine.scheduling.ScheduledTask;

import java.util.concurrent.Semaphore;

class SemaphoreRunnable extends ScheduledTask {
    final Runnable task;
    final Semaphore semaphore;
    final TaskRunner owner;

    SemaphoreRunnable(TaskRunner owner, Runnable task, Semaphore semaphore) {
        this.task = task;
        this.semaphore = semaphore;
        this.owner = owner;
    }

    @Override
    public void execute() {
        try {
            this.task.run();
        } finally {
            // The release sits in finally so the permit comes back even when the task throws; a
            // null semaphore means there is no permit to return.
            if (this.semaphore != null) {
                this.semaphore.release();
            }
        }
    }
}
