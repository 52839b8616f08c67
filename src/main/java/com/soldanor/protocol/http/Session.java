package com.soldanor.protocol.http;

import com.soldanor.net.server.HttpThread;
import com.soldanor.protocol.http.body.SessionState;

/**
 * The session an HTTP exchange works in, with the state loaded from its request and the thread serving it.
 */
public class Session {

    private final Exchange exchange;
    private final SessionState state;
    private final HttpThread thread;

    public Session(Exchange exchange, SessionState state, HttpThread thread) {
        this.exchange = exchange;
        this.state = state;
        this.thread = thread;
    }
}
