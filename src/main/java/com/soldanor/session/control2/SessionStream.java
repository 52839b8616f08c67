package com.soldanor.session.control2;

import com.soldanor.engine.sequencing.Session;

/**
 * The stream of a session, with the time after which what it holds is flushed.
 */
public class SessionStream {

    public final StreamState state;
    public final Session session;
    private long flushTime;

    SessionStream(Session session, SinkBase sink) {
        this.session = session;
        this.state = new StreamState(sink);
    }

    public void start() {
        state.setActive(true);
    }

    public void setFlushTime(long flushTime) {
        this.flushTime = flushTime;
    }
}
