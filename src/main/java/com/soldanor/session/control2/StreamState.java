package com.soldanor.session.control2;

/**
 * The state of a session's stream, read from the sink it is written through.
 */
public class StreamState {

    private final SinkBase sink;
    private volatile boolean active;

    StreamState(SinkBase sink) {
        this.sink = sink;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active && !sink.isClosed();
    }

    /** Whether the stream can take no more content. */
    public boolean isExhausted() {
        return sink.isClosed();
    }

    public long getSentBytes() {
        return sink.getTotalBytes();
    }
}
