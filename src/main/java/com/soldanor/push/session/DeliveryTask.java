package com.soldanor.push.session;

import com.soldanor.subscription.ErrorType;

class DeliveryTask implements Runnable
{
    final TaskOwner owner;
    final ErrorType task;
    final String key;

    DeliveryTask(TaskOwner owner, ErrorType task, String key) {
        this.owner = owner;
        this.task = task;
        this.key = key;
    }

    @Override
    public void run() {
        TaskQueue.getDispatcher(this.owner.queue).deliver(this.task, this.key);
    }
}
