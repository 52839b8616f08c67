package com.soldanor.h.sequencing;

/**
 * Drops, once their deadline has passed, the gaps that an item's direct requests left.
 */
class FlushTask implements Runnable {

    final ItemRequestQueue queue;
    final ItemState state;

    FlushTask(ItemRequestQueue queue, ItemState state) {
        this.queue = queue;
        this.state = state;
    }

    @Override
    public void run() {
        synchronized (queue) {
            state.busy = false;
            ItemRequestQueue.callScheduleFlush(queue, state);
        }
    }
}
