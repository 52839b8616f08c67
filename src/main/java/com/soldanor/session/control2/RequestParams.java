package com.soldanor.session.control2;

import com.soldanor.common.Bandwidth;
import com.soldanor.engine.EndReason;
import com.soldanor.engine.SessionException;
import com.soldanor.engine.sequencing.Session;
import com.soldanor.net.server.ChannelError;
import com.soldanor.net.server.PendingRequest;
import com.soldanor.net.server.RequestListener;
import com.soldanor.subscription.errors.ServerException;
import com.soldanor.util.TextLine;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A request that opened or bound a session, with the session, the sink its stream is written through
 * and the parts that serve the stream. The session is written through the stream of the latest one.
 * As the item senders see the session, a polling one is passive.
 */
public class RequestParams implements com.soldanor.push.session.Session {

    /** The request each open sink streams a session for, until a forced dispose closes the sink. */
    private static final Map<SinkBase, RequestParams> bySink = Collections.synchronizedMap(new WeakHashMap<>());

    private final Session session;
    private final ClientControl control;
    private final ListenerInfo listener;
    private final Object request;
    private final boolean created;
    private final SinkBase sink;
    private final Bandwidth bandwidth;
    private final TextLine firstLine;
    private final SessionStream stream;
    private final SessionResponder responder;
    private final StreamFlusher flusher;
    private final RequestDispatcher dispatcher;
    private final ListenerPool listeners = new ListenerPool();
    private Long lastUsedPort;
    private boolean eventPortUsed;
    private EndReason endReason;
    private ChannelError channelError;

    public RequestParams(Session session, ClientControl control, ListenerInfo listener, Object request, boolean created,
            SinkBase sink, Bandwidth bandwidth, long keepalive, TextLine firstLine) {
        this.session = session;
        this.control = control;
        this.listener = listener;
        this.request = request;
        this.created = created;
        this.sink = sink;
        this.bandwidth = bandwidth;
        this.firstLine = firstLine;
        this.stream = new SessionStream(session, sink);
        this.flusher = new StreamFlusher(keepalive, sink, stream);
        this.responder = new SessionResponder(sink);
        this.dispatcher = new RequestDispatcher(session, responder);
        bySink.put(sink, this);
        if (session != null) {
            session.bindStream(this);
        }
    }

    /** The request whose session the sink streams, or null. */
    public static RequestParams of(SinkBase sink) {
        return bySink.get(sink);
    }

    public String getSessionId() {
        return session.getId();
    }

    /** Records the port the client last used and whether it used the event port. */
    public void update(Long lastUsedPort, boolean eventPortUsed) throws ServerException, SessionException {
        this.lastUsedPort = lastUsedPort;
        this.eventPortUsed = eventPortUsed;
    }

    /** A streaming session is kept for recovery when its stream is lost; a polling one is not. */
    public boolean isRecoverable() {
        return !isPolling();
    }

    public boolean isPolling() {
        return sink.isBuffered();
    }

    @Override
    public boolean isPassive() {
        return isPolling();
    }

    public SessionStream getStream() {
        return stream;
    }

    /** Why the stream ended, or null while it has not. */
    public EndReason getEndReason() {
        return endReason;
    }

    /** The error the connection failed with, or null. */
    public ChannelError getChannelError() {
        return channelError;
    }

    /** Releases what the stream holds; a forced dispose closes its sink too. */
    public void dispose(boolean force) {
        sink.reset();
        if (force) {
            sink.close();
            bySink.remove(sink);
        }
    }

    /** Ends the stream: the connection's output ends, and the sink is closed. */
    public void end() {
        sink.finish();
        dispose(true);
    }

    public Object getOptions() {
        return request;
    }

    static SessionStream accessStream(RequestParams params) {
        return params.stream;
    }

    static SessionResponder accessResponder(RequestParams params) {
        return params.responder;
    }

    static StreamFlusher accessFlusher(RequestParams params) {
        return params.flusher;
    }

    static SinkBase accessSink(RequestParams params) {
        return params.sink;
    }

    static RequestDispatcher accessDispatcher(RequestParams params) {
        return params.dispatcher;
    }

    /** A request for the sink to be served, waiting for a precondition when {@code conditional}. */
    static PendingRequest createRequest(RequestParams params, SinkBase sink, boolean conditional) {
        return new SinkRequest(params, sink, conditional ? 0 : -1);
    }

    static RequestListener createListener(RequestParams params, SinkBase sink, int precondition) {
        return params.listeners.acquire(params, sink, precondition);
    }

    static ListenerPool getListenerPool(RequestParams params) {
        return params.listeners;
    }
}
