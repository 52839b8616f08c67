package com.soldanor.h.sequencing;

import com.soldanor.init.Logger;

/**
 * Completes the future of a message sent over a channel when the channel answers or fails.
 */
public class SendCallback {

    final ItemRequestQueue owner;
    final ResponseFuture future;
    final Logger log;

    SendCallback(ItemRequestQueue owner, ResponseFuture future, Logger log) {
        this.owner = owner;
        this.future = future;
        this.log = log;
    }

    public void onResponse(String response) {
        future.complete(response);
    }

    public void onFailure(Throwable cause) {
        if (log.isDebugEnabled()) {
            log.debug(future.getTag(), cause);
        }
        future.fail(cause);
    }
}
