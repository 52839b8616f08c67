/*
 * Lets one slot of a TaskQueue stand in for the session's LogSink. Item outcomes are parked in the
 * queue's task array at this slot's index, and every other call goes straight to the sink of the
 * queue's dispatcher. Each read or write of the array locks on the queue object, so filling,
 * clearing and checking a slot never overlap.
 */
package com.soldanor.push.session;

import com.soldanor.core.state.Handle;
import com.soldanor.e.MessageSession;
import com.soldanor.session.control.LogSink;
import com.soldanor.subscription.ErrorType;

/**
 * One slot of a {@link TaskQueue}: the outcome submitted to it waits in the slot until the queue
 * delivers all slots in order; everything else goes to the session's sink at once.
 */
class TaskOwner implements LogSink {

    final TaskQueue queue;
    /**
     * Index of this slot in the queue's task array; it must lie within that array's bounds.
     */
    private final int pos;

    TaskOwner(TaskQueue queue, int pos) {
        this.queue = queue;
        this.pos = pos;
    }

    private LogSink sink() {
        return TaskQueue.getDispatcher(queue).sink();
    }

    @Override
    public boolean isEmpty() {
        // Empty means no outcome waits in this slot; the forwarded calls never change that.
        synchronized (queue) {
            return TaskQueue.getTasks(queue)[pos] == null;
        }
    }

    @Override
    public boolean isConnected() {
        return sink().isConnected();
    }

    @Override
    public void setState(String newState, boolean forced) {
        sink().setState(newState, forced);
    }

    @Override
    public void log(String message) {
        sink().log(message);
    }

    @Override
    public void submitRequest(Handle request) {
        sink().submitRequest(request);
    }

    @Override
    public void sendMessage(MessageSession session, String message) {
        sink().sendMessage(session, message);
    }

    @Override
    public void submitItem(ErrorType errorType, String key) {
        synchronized (queue) {
            // A later submit replaces an outcome still waiting here, so only the last one is kept.
            TaskQueue.getTasks(queue)[pos] = new DeliveryTask(this, errorType, key);
        }
    }

    @Override
    public void sendItem(String type, ErrorType value, String marker) {
        sink().sendItem(type, value, marker);
    }

    @Override
    public void clear() {
        synchronized (queue) {
            // Drops a waiting outcome without delivering it.
            TaskQueue.getTasks(queue)[pos] = null;
        }
    }
}
