package com.soldanor.session.control2;

import com.soldanor.common.TextValue;
import com.soldanor.engine.auth.Credentials;
import com.soldanor.handler.Callback;
import com.soldanor.handler.events.Event;
import com.soldanor.init.Logger;
import com.soldanor.metadata.server.ClientEndpoint;
import com.soldanor.net.server.Response;
import com.soldanor.net.server.session.Session;
import com.soldanor.net.server.tls.TlsTransport;
import com.soldanor.protocol.ByteStreamWriter;
import com.soldanor.protocol.ClientSession;
import com.soldanor.protocol.Message;
import com.soldanor.protocol.Options;
import com.soldanor.protocol.ProtocolException;
import com.soldanor.protocol.ProviderRegistry;
import com.soldanor.protocol.RequestHeaders;
import com.soldanor.protocol.RetryableException;
import com.soldanor.protocol.SessionException;
import com.soldanor.protocol.http.body.HttpRequest;
import com.soldanor.protocol.http.body.Request;
import com.soldanor.session.ControlHandler;
import com.soldanor.session.ControlRequest;
import com.soldanor.session.ControlResponder;
import com.soldanor.session.SessionContext;
import com.soldanor.session.HandlingContext;
import com.soldanor.session.protocol.PlainTextProtocol;
import com.soldanor.streaming.ServerOwnership;
import com.soldanor.subscription.BindRequest;
import com.soldanor.subscription.ConnectionInfo;
import com.soldanor.subscription.CreateRequest;
import com.soldanor.subscription.RequestTable;
import com.soldanor.util.TextLine;
import com.soldanor.web.WebExchange;
import com.soldanor.web.WebResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The entry of the session requests that a session connection reads: the protocol's handler table holds one
 * handler here per kind of request, under its path. Each handler builds what the session layer handles a request
 * with (its handling context, and the sink of the stream it opens) from the request's fields and the connection,
 * and hands it to the session layer's own handler; what the request is answered in its handling context's output is
 * then written on the connection.
 */
public final class SessionRequests {

    /** The fields of a create request. */
    public static final String USER = "user";
    public static final String PASSWORD = "password";
    public static final String ADAPTER_SET = "adapterSet";
    public static final String LABEL = "label";
    public static final String PREVIOUS_SESSION_ID = "previousSessionId";
    /** The session a bind or control request is for. */
    public static final String SESSION_ID = "sessionId";
    /** Whether the stream a request opens is polled; else it is streamed. */
    public static final String POLLING = "polling";
    /** The protocol of a session request: whether it reconnects, and whether it is strict. */
    public static final String RECONNECT = "reconnect";
    public static final String STRICT = "strict";
    /** The session context of a session request: its name, the item given under it, and its type. */
    public static final String NAME = "name";
    public static final String VALUE = "value";
    public static final String TYPE = "type";
    /** The fields of a control request (its strict flag is {@link #STRICT}, its label {@link #LABEL}). */
    public static final String KIND = "kind";
    public static final String MODE = "mode";
    public static final String ITEM = "item";
    public static final String KEY = "key";
    public static final String SHARED = "shared";
    public static final String ACK_REQUIRED = "ackRequired";
    public static final String HEARTBEAT = "heartbeat";
    public static final String FRAME = "frame";
    /** The items a close request closes, separated by commas. */
    public static final String CLOSING = "closing";
    public static final String ENABLED = "enabled";
    public static final String RAW = "raw";
    public static final String OPTIONS = "options";

    private static final AtomicLong ids = new AtomicLong();

    private SessionRequests() {
    }

    /** Opens a session and starts its stream on the connection. */
    public static WebResponse create(ClientSession.Context context, Request request, WebExchange web)
            throws SessionException, IOException, RetryableException, ProtocolException {
        return serve(web, (http, util) -> {
            SinkBase sink = sink(http, web.getConnection());
            CreateRequest create = createRequest(http);
            new ChannelRequestHandler() { }.processCreation(util, create, sink, web.getConnection());
            open(RequestParams.of(sink), http, util, web.getConnection());
            ServerOwnership.clientLibraryUsed(create.getConnectionInfo().getProtocol(),
                create.getConnectionInfo().getCredentials().getAdapterSet(),
                TextLine.asString(util.control.getClientInfo().getUserAgent()));
        });
    }

    /** Binds the connection to an existing session and starts its stream on it. */
    public static WebResponse bind(ClientSession.Context context, Request request, WebExchange web)
            throws SessionException, IOException, RetryableException, ProtocolException {
        return serve(web, (http, util) -> {
            RequestParams params = new SessionManager().createSession(text(http, SESSION_ID),
                new BindRequest(new RequestTable()), util, sink(http, web.getConnection()));
            open(params, http, util, web.getConnection());
            ServiceLocator.getSessionStarter().startSession(util, params, web.getConnection());
        });
    }

    /** Opens a stream subscription on the connection. */
    public static WebResponse stream(ClientSession.Context context, Request request, WebExchange web)
            throws SessionException, IOException, RetryableException, ProtocolException {
        return serve(web, (http, util) -> handle(new ServiceLocator(true, false), http, util, web));
    }

    /** Takes up the stream of a session again on the connection. */
    public static WebResponse rebind(ClientSession.Context context, Request request, WebExchange web)
            throws SessionException, IOException, RetryableException, ProtocolException {
        return serve(web, (http, util) -> handle(new ServiceLocator(false, false), http, util, web));
    }

    /** Handles the control request of a session; its answer is written on the connection. */
    public static WebResponse control(ClientSession.Context context, Request request, WebExchange web)
            throws SessionException, IOException, RetryableException, ProtocolException {
        return serve(web, (http, util) -> ControlHandler.handle(text(http, SESSION_ID),
            List.of(controlRequest(http, util.log)), new ControlResponder(util.output), http.getText(OPTIONS),
            util.log));
    }

    /** What the session layer does for a request, with the request and its handling context. */
    private interface Job {

        void run(HttpRequest http, HandlingContext util) throws Exception;
    }

    /**
     * Runs the job for the request and writes its answer, if any, on the connection, sent whole. A failure of the
     * session layer that the protocol's handlers do not know ends the request as the session's failure.
     */
    private static WebResponse serve(WebExchange web, Job job)
            throws SessionException, IOException, RetryableException, ProtocolException {
        Session connection = web.getConnection();
        HttpRequest http = web.getExchange().getRequest();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try {
            job.run(http, util(http, connection, web.getExchange().log,
                new ByteStreamWriter(answer, StandardCharsets.UTF_8)));
        } catch (RuntimeException | IOException | RetryableException | ProtocolException | SessionException e) {
            throw e;
        } catch (Exception e) {
            throw new SessionException(e.toString());
        }
        if (answer.size() > 0) {
            connection.answer(answer.toByteArray());
        }
        return null;
    }

    /** What a session request is handled with, over the connection it came on and in the listener that took it. */
    private static HandlingContext util(HttpRequest http, Session connection, Logger log, ByteStreamWriter output) {
        Map<String, TextLine> fields = fields(http);
        TextLine value = http.getText(VALUE);
        RequestHeaders headers = new RequestHeaders(fields, new SessionContext(text(http, NAME),
            value == null ? null : new TextValue(value.asString()), http.getText(TYPE)), http.getName());
        ClientRequest request = new ClientRequest(headers, Long.toString(ids.incrementAndGet()),
            TextLine.of(http.getMethod() + " " + http.getUri() + " " + http.getProtocol()));
        HandlingContext util = new HandlingContext(output);
        util.request = request;
        util.channel = request;
        util.protocol = new PlainTextProtocol(flag(http, RECONNECT), flag(http, STRICT), !flag(http, POLLING));
        util.connection = connection;
        // no setting of the listener asks for the policy of each subscription to be checked
        util.listener = new ListenerInfo(connection.listener.id, connection.listener.sessionParams,
            connection.listener.sessionParams, new ListenerInfo.Config(new ListenerInfo.Options(false)));
        util.endpoint = new ClientEndpoint(connection, util.listener, util.protocol);
        util.control = new ClientRequestControl(new ClientInfo(text(http, "Host"), http.getText("User-Agent"),
            http.getText("Origin")), connection.context.getTransport() instanceof TlsTransport, headers.context());
        // the streams are not throttled: no setting limits their bandwidth
        util.bandwidth = new StreamBandwidth(0);
        util.log = log;
        // the listener has accepted the connection, and its TLS client where it asks for one
        util.authorized = true;
        return util;
    }

    /** The request that opens a session, as its fields, request line and headers give it. */
    static CreateRequest createRequest(HttpRequest http) {
        Credentials credentials = new Credentials(text(http, USER), text(http, PASSWORD), text(http, ADAPTER_SET),
            text(http, LABEL));
        return new CreateRequest(new RequestTable(),
            new ConnectionInfo(credentials, http.getProtocol(), http.getHeaders()), http.getText(PREVIOUS_SESSION_ID));
    }

    /** A control request of the kind, under the label, with the parameters and the flags that its fields give. */
    private static ControlRequest controlRequest(HttpRequest http, Logger log) {
        Map<String, TextLine> fields = fields(http);
        TextLine parameters = http.getBodyParams() != null ? http.getBodyParams() : http.getQueryParams();
        ControlRequest request = new ControlRequest(ControlRequest.Kind.valueOf(
            String.valueOf(text(http, KIND)).toUpperCase(Locale.ROOT)), text(http, LABEL),
            parameters == null ? TextLine.EMPTY : parameters, http.getText(MODE),
            new Message(fields, fields, flag(http, ENABLED), log), new Options(flag(http, RAW)));
        request.item = http.getText(ITEM);
        request.key = http.getText(KEY) == null ? null : Integer.valueOf(text(http, KEY));
        request.shared = flag(http, SHARED);
        request.ackRequired = flag(http, ACK_REQUIRED);
        request.strict = flag(http, STRICT);
        request.heartbeat = http.getText(HEARTBEAT);
        request.frame = text(http, FRAME);
        if (http.getText(CLOSING) != null) {
            request.closing.addAll(Arrays.asList(text(http, CLOSING).split(",")));
        }
        return request;
    }

    /** The sink of the stream a request opens on the connection, which carries it from then on. */
    private static SinkBase sink(HttpRequest http, Session connection) {
        SinkBase sink = flag(http, POLLING)
            ? new PollingConnectionSink(connection, false, connection.listener.outputSize)
            : new StreamingConnectionSink(connection, false, connection.listener.outputSize);
        connection.stream = sink;
        return sink;
    }

    /** Writes the opening packets of the session's stream, and flushes them as the dispatch asks. */
    private static void open(RequestParams params, HttpRequest http, HandlingContext util, Session connection) throws Exception {
        Callback callback = new Callback();
        new AbstractRequestHandler(params) { }.dispatch(connection.listener, http.getLine(),
            (ProviderRegistry) util.protocol, connection, callback);
        for (Event event : callback.getEvents()) {
            if (event.source instanceof Runnable) {
                ((Runnable) event.source).run();
            }
        }
    }

    /**
     * Serves a stream request through the session layer's request handler; its stream starts with the response's
     * head. A refused request is answered on the connection instead, and its sink is dropped.
     */
    private static void handle(ServiceLocator locator, HttpRequest http, HandlingContext util, WebExchange web)
            throws Exception {
        SinkBase sink = sink(http, web.getConnection());
        sink.writeString(Response.create(web.getConnection().listener.content).head(-1));
        // each request is served once: none is a retry, and none fails fast
        new RequestHandler(locator) { }.handleRequest(util, sink, false, false, web);
    }

    private static Map<String, TextLine> fields(HttpRequest http) {
        Map<String, TextLine> fields = new LinkedHashMap<>();
        http.getFields().forEach((name, value) -> fields.put(name, TextLine.of(value)));
        return fields;
    }

    private static String text(HttpRequest http, String name) {
        return TextLine.asString(http.getText(name));
    }

    private static boolean flag(HttpRequest http, String name) {
        return Boolean.parseBoolean(text(http, name));
    }
}
