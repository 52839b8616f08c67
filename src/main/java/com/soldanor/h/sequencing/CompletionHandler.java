/*
 * A callback on a subscription's response future that writes one debug line when the result
 * arrives. The line gives the request type, the target as the owning queue describes it, and the
 * result.
 */
package com.soldanor.h.sequencing;

import com.soldanor.common.task.ResultCallback;
import com.soldanor.init.Logger;

/**
 * Logs how the opening of an item's subscription ended.
 */
class CompletionHandler extends ResultCallback {

    final ItemRequestQueue owner;
    final Logger log;
    final String type;
    final String item;
    final Integer sequence;
    final boolean retry;

    CompletionHandler(ItemRequestQueue owner, ResponseFuture future, Logger log, String type, String item, Integer sequence, boolean retry) {
        super(future);
        this.owner = owner;
        this.log = log;
        this.type = type;
        this.item = item;
        this.sequence = sequence;
        this.retry = retry;
    }

    @Override
    public void dispatch(Object result) {
        // Checked first so the message, which calls back into the queue to describe the target, is
        // built only when debug is on.
        if (log.isDebugEnabled()) {
            log.debug(type + " " + ItemRequestQueue.callDescribeTarget(owner, item, sequence) + " " + result);
        }
    }
}
