package com.soldanor.net.server.session;

import com.soldanor.buffer.ByteBuilder;
import com.soldanor.core.Hub;
import com.soldanor.core.scheduling.ProtocolHandler;
import com.soldanor.core.task.Task;
import com.soldanor.handler.HandlerResult;
import com.soldanor.handler.RequestConnection;
import com.soldanor.init.Logger;
import com.soldanor.net.nio.ChannelHandler;
import com.soldanor.net.response.Endpoint;
import com.soldanor.net.server.ChannelError;
import com.soldanor.net.server.CloseReason;
import com.soldanor.net.server.ConnectionConfig;
import com.soldanor.net.server.ConnectionHandler;
import com.soldanor.net.server.ConnectionOptions;
import com.soldanor.net.server.Flow;
import com.soldanor.net.server.PendingRequest;
import com.soldanor.net.server.ListenerConfig;
import com.soldanor.net.server.RequestListener;
import com.soldanor.net.server.Response;
import com.soldanor.net.server.ServerConnection;
import com.soldanor.net.server.SocketConnection;
import com.soldanor.net.server.WriteContext;
import com.soldanor.net.server.tls.HandshakeState;
import com.soldanor.net.server.tls.WriteResult;
import com.soldanor.protocol.ClientSession;
import com.soldanor.protocol.ProtocolRequestHandler;
import com.soldanor.protocol.RetryableException;
import com.soldanor.protocol.http.Exchange;
import com.soldanor.protocol.http.RequestReader;
import com.soldanor.protocol.http.body.Request;
import com.soldanor.scheduling.Log;
import com.soldanor.session.SessionEntry;
import com.soldanor.session.control.StateQuery;
import com.soldanor.session.control2.ClientConnection;
import com.soldanor.session.control2.RequestParams;
import com.soldanor.session.control2.SessionManager;
import com.soldanor.session.control2.SessionRequest;
import com.soldanor.session.control2.SinkBase;
import com.soldanor.session.protocol.SessionProtocol;
import com.soldanor.transport.Packet;
import com.soldanor.transport.sequencing.Sequence;
import com.soldanor.util.TextLine;
import com.soldanor.util.io.BufferReader;
import com.soldanor.web.WebExchange;

import java.io.IOException;
import java.net.Socket;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A push session over one accepted connection. Its protocol handler selects its channel and has it
 * served: the requests read are handed to the protocol's handler table, named by their path, and
 * the answers are written through its connection, which it offers as the write side of the
 * session layer (its sinks, packets, flow and scheduled work). To the session layer it is also the
 * client connection of the requests it reads, their session entry and the traffic control of the
 * stream it carries, whose session is told when the connection is lost under it.
 */
public class Session implements ChannelHandler, ServerConnection, Flow, Sequence, RequestConnection,
        ClientConnection, SessionEntry, StateQuery {

    private static final byte[] NOTHING = new byte[0];

    public final SessionContext context;
    public final Endpoint endpoint;
    public final ListenerConfig listener;
    public final long startTime;
    /** The connection that reads the requests and writes the answers, through the session's transport. */
    public final SocketConnection connection;
    /** The reading and writing of the connection. */
    public final ConnectionHandler handler;
    private final ConnectionConfig config;
    private final ProtocolHandler protocolHandler;
    private final RequestReader requests;
    private final Logger log;
    private final AtomicBoolean serving = new AtomicBoolean();
    private final AtomicBoolean closed = new AtomicBoolean();
    private volatile CloseReason failure;
    private volatile boolean pendingOutput;
    private volatile boolean suspended;
    private ClientSession client;
    private volatile WebExchange current;
    /** Whether the current request has written any answer. */
    private volatile boolean committed;
    /** The sink of the session stream the connection carries, or null. */
    public volatile SinkBase stream;

    public Session(SessionContext context, ProtocolHandler protocolHandler, Endpoint endpoint,
            ListenerConfig listener, Logger log, long startTime) {
        this.context = context;
        this.protocolHandler = protocolHandler;
        this.endpoint = endpoint;
        this.listener = listener;
        this.log = log;
        this.startTime = startTime;
        this.connection = context.getTransport().connect(context.spare);
        this.config = new ConnectionConfig(this.connection, endpoint, listener, this);
        this.handler = new ConnectionHandler(this.connection, this.config);
        this.requests = new RequestReader(String.valueOf(Endpoint.of(endpoint, context.channel.socket())), log,
            listener.inputSize);
    }

    /** Has the session's channel selected for reading; bytes already read with a PROXY header are served at once. */
    public void activate() throws IOException {
        this.context.channel.configureBlocking(false);
        if (this.context.spare != null) {
            // the bytes read with the PROXY header may hold a whole request, of which the channel tells nothing more
            this.protocolHandler.execute(this::serve);
        } else {
            this.protocolHandler.register(this);
        }
        if (this.log.isDebugEnabled()) {
            this.log.debug("Session on " + this.context.channel.socket() + " active on listener " + this.listener.id);
        }
    }

    /** What the session waits for: reading, the steps of a TLS handshake, and writing what is left to write. */
    public int interest() {
        int operations = this.context.getTransport() instanceof HandshakeState
            ? ((HandshakeState) this.context.getTransport()).getInterestOps() : SelectionKey.OP_READ;
        return this.pendingOutput ? operations | SelectionKey.OP_WRITE : operations;
    }

    /** Serves the session once its channel is ready: writes what is left, reads, and dispatches the requests read. */
    public void serve() {
        if (!this.serving.compareAndSet(false, true)) {
            return;
        }
        try {
            if (this.pendingOutput) {
                flush();
            }
            for (BufferReader in; (in = this.handler.toReader(this.handler.readChannel(null).buffer)) != null; ) {
                this.requests.add(in);
            }
            for (Exchange exchange; (exchange = this.requests.next()) != null; ) {
                dispatch(exchange);
            }
        } catch (Exception e) {
            if (this.log.isDebugEnabled()) {
                this.log.debug("Session on " + this.context.channel.socket() + " ended: " + e);
            }
            close(e instanceof IOException ? new CloseReason(e.toString(), CloseReason.fromException((IOException) e))
                : null, false);
        } finally {
            this.serving.set(false);
        }
        if (!this.closed.get()) {
            this.protocolHandler.register(this);
        }
    }

    /** Hands the request to the protocol's handler table, under its path. */
    private void dispatch(Exchange exchange) throws Exception {
        if (this.client == null) {
            this.client = new ClientSession(this.requests.client, Log.current());
        }
        TextLine body = exchange.getRequest().getBodyParams();
        WebExchange web = new WebExchange(exchange, this);
        this.current = web;
        this.committed = false;
        try {
            new ProtocolRequestHandler(this.client).execute(new Request(exchange.getRequest().getPath(),
                body == null ? null : body.asString().getBytes(StandardCharsets.UTF_8)), web);
        } finally {
            web.done();
        }
    }

    /** Writes through the connection; what the channel does not take now is written once it is ready for it. */
    private synchronized boolean write(byte[] bytes, int length) {
        WriteResult result = this.handler.onData(bytes, length);
        this.committed |= length > 0;
        boolean pending = result == null || !result.complete;
        if (result == null && this.current != null) {
            this.current.setFailure(new CloseReason("Write failed on " + describe(), this.connection.getError()));
        }
        if (pending && !this.pendingOutput) {
            this.pendingOutput = true;
            this.protocolHandler.register(this);
        }
        this.pendingOutput = pending;
        return result != null;
    }

    /** Writes an answer sent whole: a success head with its length, in the listener's content type, then the answer. */
    public boolean answer(byte[] answer) {
        byte[] head = Response.create(this.listener.content).head(answer.length).getBytes(StandardCharsets.ISO_8859_1);
        byte[] whole = Arrays.copyOf(head, head.length + answer.length);
        System.arraycopy(answer, 0, whole, head.length, answer.length);
        return send(prepare(whole, whole.length), null);
    }

    @Override
    public WriteContext prepare(byte[] bytes, int length) {
        return new Write(bytes, length);
    }

    @Override
    public boolean send(WriteContext context, RequestListener listener) {
        Write write = (Write) context;
        return !this.suspended && write.bytes != null && write(write.bytes, write.length);
    }

    /** Takes the request while the connection is open; the session layer serves it. */
    @Override
    public boolean submit(PendingRequest request, RequestListener listener) {
        return !this.closed.get();
    }

    @Override
    public void flush() {
        write(NOTHING, 0);
    }

    @Override
    public ConnectionOptions getConfig() {
        return this.config;
    }

    @Override
    public Flow getFlow() {
        return this;
    }

    /** Refuses further writes until resumed. */
    @Override
    public void suspend() {
        this.suspended = true;
    }

    @Override
    public void suspendBuffered() {
        suspend();
    }

    @Override
    public void resume() {
        this.suspended = false;
        flush();
    }

    /** Ends the stream, which the session layer ends itself: what is left is written, then the connection closes. */
    @Override
    public void end() {
        this.stream = null;
        flush();
        close(null, false);
    }

    @Override
    public void send(Packet packet) {
        ByteBuilder data = packet.getData();
        write(data.getBuffer(), data.size());
    }

    /** Runs the task on the listener's workers. */
    @Override
    public HandlerResult schedule(Task<?> task) {
        this.protocolHandler.execute(task);
        return null;
    }

    /** A session stays while its channel is open. */
    @Override
    public boolean isIdle(long now) {
        return !this.context.channel.isOpen();
    }

    @Override
    public Socket getSocket() {
        return this.context.channel.socket();
    }

    @Override
    public void fail(CloseReason reason) {
        this.failure = reason;
    }

    /** Closes the connection, once, and counts it as closed; the session of a stream it carries is told it is lost. */
    @Override
    public void close(CloseReason reason, boolean force) {
        if (!this.closed.compareAndSet(false, true)) {
            return;
        }
        CloseReason cause = reason != null ? reason : this.failure;
        try {
            this.connection.close(force, cause == null ? null : CloseReason.fromException(cause));
        } catch (Exception e) {
            this.log.traceFailure("Closing " + describe(), e);
        }
        this.connection.closeAll();
        Hub.instance.channelClosed(this.listener);
        RequestParams params = this.stream == null ? null : RequestParams.of(this.stream);
        if (params != null) {
            try {
                SessionManager.syncSession(params, false,
                    cause == null ? ChannelError.DEFAULT : CloseReason.fromException(cause), true, true);
            } catch (RetryableException e) {
                // the connection is gone: there is nothing left to retry on it
            }
        }
    }

    @Override
    public Object getTarget() {
        return this;
    }

    @Override
    public void detach(SelectionKey key) {
        key.attach(null);
    }

    @Override
    public boolean register(Selector selector, int operations) throws ClosedChannelException {
        this.context.channel.register(selector, operations, this);
        return true;
    }

    @Override
    public boolean isActive() {
        return !this.closed.get();
    }

    @Override
    public boolean isFailed() {
        return this.failure != null;
    }

    @Override
    public boolean isRegular() {
        return true;
    }

    private String describe() {
        return this.connection.describe();
    }

    /** The requests read on the connection are answered on it. */
    @Override
    public SessionEntry entryFor(SessionRequest request, Object settings, SessionProtocol protocol) {
        return this;
    }

    /** Ends the connection once what is left is written. */
    @Override
    public void close() {
        end();
    }

    @Override
    public boolean isCommitted() {
        return this.committed;
    }

    /** The client's address as the listener tracks it, or null when it does not. */
    @Override
    public String getAddress() {
        return this.context.clientAddress == null ? null : this.context.clientAddress.getHostAddress();
    }

    @Override
    public int getPort() {
        return this.context.clientPort;
    }

    /** The client address a PROXY header told, or null. */
    @Override
    public TextLine getForwardedFor() {
        return this.endpoint == null ? null : TextLine.of(this.endpoint.getAddress().getHostAddress());
    }

    @Override
    public boolean isConnected() {
        return this.context.channel.isConnected();
    }

    @Override
    public boolean isClosed() {
        return this.closed.get();
    }

    @Override
    public boolean isReady() {
        return !this.closed.get() && !this.suspended;
    }

    @Override
    public boolean isPaused() {
        return this.suspended;
    }

    @Override
    public boolean isStopped() {
        return this.closed.get();
    }

    /** The context of the session whose stream the connection carries, or null. */
    @Override
    public com.soldanor.session.SessionContext getContext() {
        RequestParams params = this.stream == null ? null : RequestParams.of(this.stream);
        return params == null ? null : params.getStream().session.getContext();
    }

    /** Bytes prepared for a write; an aborted write writes nothing. */
    private static final class Write implements WriteContext {

        private byte[] bytes;
        private final int length;

        Write(byte[] bytes, int length) {
            this.bytes = bytes;
            this.length = length;
        }

        @Override
        public void abort() {
            this.bytes = null;
        }
    }
}
