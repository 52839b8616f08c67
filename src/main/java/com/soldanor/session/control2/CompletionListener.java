package com.soldanor.session.control2;

import com.soldanor.protocol.RetryableException;

/**
 * Ends the stream of a request's sink when the request completes, and tells session management that the
 * session's stream ended; a stream that will be retried keeps its sink open.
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
