package com.soldanor.h.sequencing;

import com.soldanor.request.ItemRequest;

/**
 * A request waiting in an item's queue until its turn comes or its deadline passes.
 */
final class QueuedRequest {

    ItemRequest request;
    boolean immediate;
    long deadline;

    QueuedRequest(Object owner) {
    }

    int sequence() {
        return request.getSequence();
    }
}
