package com.soldanor.push.session;

import com.soldanor.subscription.ErrorType;

/**
 * Runnable that, when run, hands its stored outcome and key to the dispatcher of the task queue
 * held by its owner, so a delivery can be queued and carried out later.
 */
class DeliveryTask implements Runnable
{
    final TaskOwner owner;
    final ErrorType outcome;
    final String key;

    DeliveryTask(TaskOwner owner, ErrorType outcome, String key) {
        this.owner = owner;
        this.outcome = outcome;
        this.key = key;
    }

    @Override
    public void run() {
        TaskQueue.getDispatcher(this.owner.queue).deliver(this.outcome, this.key);
    }
}
