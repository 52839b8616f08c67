package com.soldanor.session.control2;

/**
 * Flushes a session's stream after its keepalive time; as the event of a dispatched stream request it is run
 * at that time.
 */
class StreamFlusher implements Runnable {

    private final long keepalive;
    private final SinkBase sink;

    StreamFlusher(long keepalive, SinkBase sink) {
        this.keepalive = keepalive;
        this.sink = sink;
    }

    long getFlushTime() {
        return keepalive;
    }

    /** Sends what the sink holds, as its kind of sink allows, and what the connection has left to write. */
    @Override
    public void run() {
        sink.sendIf(true, null, null);
        sink.flushStream();
    }
}
