package com.soldanor.h.sequencing;

import com.soldanor.core.channel.ChannelException;
import com.soldanor.request.ItemRequest;

/**
 * Opens the subscription of the request whose turn has come; when it is done, the next request
 * queued for the same item is started.
 */
class SequencedTask implements Runnable {

    final ItemRequestQueue queue;
    final ItemRequest request;
    private final ItemState state;
    final boolean immediate;
    final String type;

    SequencedTask(ItemRequestQueue queue, ItemRequest request, ItemState state, boolean immediate, String type) {
        this.queue = queue;
        this.request = request;
        this.state = state;
        this.immediate = immediate;
        this.type = type;
    }

    static ItemState getKey(SequencedTask task) {
        return task.state;
    }

    @Override
    public void run() {
        try {
            ResponseFuture future = ItemRequestQueue.callOpenSubscription(queue, request, false, type);
            future.addHandler(new ClearTask(this, future));
        } catch (ChannelException | RuntimeException e) {
            ItemRequestQueue.callOnFailure(queue, state, e);
        }
    }
}
