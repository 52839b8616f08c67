package com.soldanor.session.control2;

/**
 * Ends the stream of a request's sink when the request completes.
 */
class CompletionListener implements Runnable {

    private final RequestHandler handler;
    private final boolean retrying;
    private final SinkBase sink;

    CompletionListener(RequestHandler handler, boolean retrying, SinkBase sink) {
        this.handler = handler;
        this.retrying = retrying;
        this.sink = sink;
    }

    @Override
    public void run() {
        sink.finish();
    }
}
