package com.soldanor.net.response;

import com.soldanor.core.Hub;
import com.soldanor.init.Logger;
import com.soldanor.net.server.ConnectionConfig;
import com.soldanor.net.server.ConnectionHandler;
import com.soldanor.net.server.session.Session;
import com.soldanor.net.server.tls.ReadResult;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves accepted connections on a shared pool of threads: a plain connection is read through a
 * {@link ConnectionHandler} until its client ends it; a session is bound to its client's endpoint.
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
        Endpoint bound = endpoint != null ? endpoint
            : new Endpoint(session.context.channel.socket().getInetAddress(), session.context.channel.socket().getPort());
        connectionLog.info("Session bound to " + bound);
    }

    /** Starts serving the connection on the pool. */
    public void handle() {
        this.executor.execute(this::serve);
    }

    private void serve() {
        ConnectionHandler handler = new ConnectionHandler(this.config.connection, this.config);
        try {
            while (true) {
                ReadResult read = handler.readChannel(null);
                read.buffer.buffer().position(read.buffer.buffer().limit());
                read.buffer.setOwned(false);
            }
        } catch (IOException e) {
            if (log.isDebugEnabled()) {
                log.debug("Connection " + this.config.connection.describe() + " ended: " + e);
            }
        } finally {
            try {
                this.config.connection.close2(false, this.config.connection.getError());
            } catch (Exception e) {
                log.traceFailure("Closing " + this.config.connection.describe(), e);
            }
            this.config.connection.closeAll();
            Hub.instance.removeConnection(this.config);
        }
    }
}
