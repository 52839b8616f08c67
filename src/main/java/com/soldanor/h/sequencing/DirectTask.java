/*
 * Opens one request's subscription through its queue at once, without waiting for a turn. It
 * attaches a result handler to the returned future, and logs through the session's logger if
 * opening throws.
 */
package com.soldanor.h.sequencing;

import com.soldanor.core.channel.ChannelException;
import com.soldanor.request.ItemRequest;

/**
 * Opens the subscription of a request that is not sequenced.
 */
class DirectTask implements Runnable {

    final ItemRequestQueue queue;
    final ItemRequest request;
    final boolean immediate;

    DirectTask(ItemRequestQueue queue, ItemRequest request, boolean immediate) {
        this.queue = queue;
        this.request = request;
        this.immediate = immediate;
    }

    @Override
    public void run() {
        try {
            // Passes an empty request type, where SequencedTask passes its own.
            ResponseFuture future = ItemRequestQueue.callOpenSubscription(queue, request, false, "");
            future.addHandler(new ResultTask(queue, future, request.logger));
        } catch (ChannelException | RuntimeException e) {
            ItemRequestQueue.listenerOf(queue).getSession().getLogger().error(
                    ItemRequestQueue.callDescribeTarget(queue, request.getItemName(), request.getSequence()), e);
        }
    }
}
