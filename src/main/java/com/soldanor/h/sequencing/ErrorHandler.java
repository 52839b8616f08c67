/*
 * An error callback for a response future: when the request fails, it logs the cause at error
 * level under the future's tag.
 */
package com.soldanor.h.sequencing;

import com.soldanor.common.task.ResultCallback;
import com.soldanor.init.Logger;

/**
 * Logs the failure of an item's subscription.
 */
class ErrorHandler extends ResultCallback {

    final ItemRequestQueue owner;
    final ResponseFuture future;
    final Logger log;

    ErrorHandler(ItemRequestQueue owner, ResponseFuture future, Logger log) {
        super(future);
        this.owner = owner;
        this.future = future;
        this.log = log;
    }

    @Override
    public void dispatch(Object failure) {
        // The cast holds because the future hands error handlers its Throwable cause.
        log.error(future.getTag(), (Throwable) failure);
    }
}
