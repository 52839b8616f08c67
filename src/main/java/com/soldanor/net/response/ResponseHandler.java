package com.soldanor.net.response;

import com.soldanor.core.Hub;
import com.soldanor.endpoint.config.PageHandler;
import com.soldanor.init.Logger;
import com.soldanor.net.server.ConnectionConfig;
import com.soldanor.net.server.ConnectionHandler;
import com.soldanor.net.server.session.Session;
import com.soldanor.protocol.http.Exchange;
import com.soldanor.protocol.http.RequestReader;
import com.soldanor.protocol.http.Response;
import com.soldanor.util.io.BufferReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves accepted connections on a shared pool of threads: the requests of a plain connection are
 * read through a {@link ConnectionHandler} and answered with static pages, until the client ends
 * the connection or asks for its end; a session is bound to its client's endpoint.
 */
public class ResponseHandler {

    private static final Logger log = Logger.forName(ResponseHandler.class.getName());
    private static final AtomicInteger threadCount = new AtomicInteger();

    /** The shared pool, where connections are served and PROXY headers are waited for. */
    public static final ResponseHandler instance = new ResponseHandler(null);

    public final ExecutorService executor;
    private final ConnectionConfig config;

    public ResponseHandler(ConnectionConfig config) {
        this.config = config;
        this.executor = instance != null ? instance.executor : Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "connection-" + threadCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    /** Binds a session to the client's endpoint, which is null when no PROXY header told it. */
    public static void bind(Endpoint endpoint, Session session, Logger connectionLog) {
        connectionLog.info("Session bound to " + Endpoint.of(endpoint, session.context.channel.socket()));
    }

    /** Starts serving the connection on the pool. */
    public void handle() {
        this.executor.execute(this::serve);
    }

    private void serve() {
        ConnectionHandler handler = new ConnectionHandler(this.config.connection, this.config);
        RequestReader requests = new RequestReader(String.valueOf(Endpoint.of(this.config.endpoint,
            this.config.connection.getSocket())), log, this.config.listener.inputSize);
        // what a response completes is written at its flush
        ByteArrayOutputStream out = new ByteArrayOutputStream() {
            @Override
            public void flush() {
                handler.onData(this.buf, this.count);
                reset();
            }
        };
        try {
            while (true) {
                BufferReader in = handler.toReader(handler.readChannel(null).buffer);
                if (in != null) {
                    requests.add(in);
                }
                for (Exchange exchange; (exchange = requests.next()) != null; ) {
                    Response response = new Response(out);
                    new PageHandler(exchange, response, this.config.listener.pageDirectory).serve(response);
                    if (!exchange.getRequest().isReusable()) {
                        return;
                    }
                }
            }
        } catch (IOException e) {
            if (log.isDebugEnabled()) {
                log.debug("Connection " + this.config.connection.describe() + " ended: " + e);
            }
        } catch (Exception e) {
            log.warn("Connection " + this.config.connection.describe() + " ended: " + e);
        } finally {
            try {
                this.config.connection.close(false, this.config.connection.getError());
            } catch (Exception e) {
                log.traceFailure("Closing " + this.config.connection.describe(), e);
            }
            this.config.connection.closeAll();
            Hub.instance.removeConnection(this.config);
        }
    }
}
