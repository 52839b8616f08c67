package com.soldanor.session.control2;

/**
 * Flushes a session's stream after its keepalive time.
 */
class StreamFlusher {

    private final long keepalive;

    StreamFlusher(long keepalive) {
        this.keepalive = keepalive;
    }

    long getFlushTime() {
        return keepalive;
    }
}
