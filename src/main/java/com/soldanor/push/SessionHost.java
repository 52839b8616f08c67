package com.soldanor.push;

import com.soldanor.session.control.LogSink;

/**
 * The session that the outcomes of its push requests are delivered to, through its sink.
 */
public class SessionHost {

    private final LogSink sink;

    public SessionHost(LogSink sink) {
        this.sink = sink;
    }

    public LogSink getSink() {
        return sink;
    }
}
