package com.soldanor.session.control2;

import java.util.TimerTask;

/**
 * Flushes a session's stream; as the event of a dispatched stream request it is run at once, then every flush time
 * of the stream while its sink is open.
 */
class StreamFlusher implements Runnable {

    private final long keepalive;
    private final SinkBase sink;
    /** The stream, whose lock the updates written through the sink take too. */
    private final SessionStream stream;
    private boolean timed;

    StreamFlusher(long keepalive, SinkBase sink, SessionStream stream) {
        this.keepalive = keepalive;
        this.sink = sink;
        this.stream = stream;
    }

    long getFlushTime() {
        return keepalive;
    }

    /**
     * Sends what the sink holds, as its kind of sink allows, and what the connection has left to write; the first
     * run after the stream has its flush time has the flusher run again at that time.
     */
    @Override
    public void run() {
        synchronized (stream) {
            sink.sendIf(true, null, null);
            sink.flushStream();
            if (!timed && stream.getFlushTime() > 0 && !sink.isClosed()) {
                timed = true;
                SessionManager.getContext().scheduler.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (sink.isClosed()) {
                            cancel();
                        } else {
                            StreamFlusher.this.run();
                        }
                    }
                }, stream.getFlushTime(), stream.getFlushTime());
            }
        }
    }
}
