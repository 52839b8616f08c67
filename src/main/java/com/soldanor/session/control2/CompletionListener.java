package com.soldanor.session.control2;

import com.soldanor.protocol.RetryableException;

/**
 * Ends a polled stream when its request completes, and tells session management that the session's stream ended;
 * a streamed stream goes on until its session ends it or its connection is lost.
 */
class CompletionListener implements Runnable {

    private final boolean retrying;
    private final SinkBase sink;

    CompletionListener(RequestHandler handler, boolean retrying, SinkBase sink) {
        this.retrying = retrying;
        this.sink = sink;
    }

    @Override
    public void run() {
        if (!sink.isBuffered()) {
            return;
        }
        sink.finish();
        RequestParams params = RequestParams.of(sink);
        if (params != null) {
            try {
                SessionManager.syncSession(params, true, null, false, !retrying);
            } catch (RetryableException e) {
                // the request is complete: there is nothing left to retry
            }
        }
    }
}
