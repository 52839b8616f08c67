package com.soldanor.session.control2;

import com.soldanor.core.state.Handle;
import com.soldanor.engine.sequencing.Session;
import com.soldanor.transport.BaseEncoder;

/**
 * The stream of a session, with the time after which what it holds is flushed: the frame its
 * updates are encoded into, written through the stream's sink.
 */
public class SessionStream {

    /** The most bytes the frame holds: it is written through the sink after each update. */
    private static final long FRAME_SIZE = 64 * 1024;

    public final StreamState state;
    public final Session session;
    /** The frame of the session's protocol control; null for a session without one. */
    public final BaseEncoder frame;
    private final SinkBase sink;
    private long flushTime;

    SessionStream(Session session, SinkBase sink) {
        this.session = session;
        this.state = new StreamState(sink);
        this.sink = sink;
        Handle control = session == null ? null : session.getHandle();
        this.frame = control == null ? null : (BaseEncoder) control.createFrame();
        if (frame != null) {
            frame.init(0, FRAME_SIZE);
        }
    }

    /**
     * Writes what the frame holds, if anything, through the sink and empties the frame; a streaming sink sends it on
     * to the connection at once, a polling one keeps it until the stream's flusher runs.
     */
    public synchronized void flush() {
        if (frame.isDrained()) {
            return;
        }
        sink.writeBuffer(frame.getBuffer());
        frame.clear();
        if (!sink.isBuffered()) {
            sink.sendIf(true, null, null);
        }
    }

    public void start() {
        state.setActive(true);
    }

    public void setFlushTime(long flushTime) {
        this.flushTime = flushTime;
    }

    /** How often, in milliseconds, the stream's flusher runs; 0 until it is set. */
    long getFlushTime() {
        return flushTime;
    }
}
