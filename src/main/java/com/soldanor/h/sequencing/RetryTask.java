package com.soldanor.h.sequencing;

/**
 * Starts, when its wait is over, the first request queued for an item if nothing runs for it.
 */
class RetryTask implements Runnable {

    final ItemRequestQueue queue;
    final ItemState state;

    RetryTask(ItemRequestQueue queue, ItemState state) {
        this.queue = queue;
        this.state = state;
    }

    @Override
    public void run() {
        synchronized (queue) {
            if (state.busy) {
                return;
            }
            state.busy = true;
        }
        QueuedRequest next = ItemRequestQueue.callDequeueNext(queue, state);
        if (next != null) {
            ItemRequestQueue.executorOf(queue).execute(new SequencedTask(queue, next.request, state, next.immediate, ""));
        }
    }
}
