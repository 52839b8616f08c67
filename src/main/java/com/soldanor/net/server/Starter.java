package com.soldanor.net.server;

import com.soldanor.core.scheduling.ProtocolHandler;
import com.soldanor.io.Monitor;
import com.soldanor.scheduling.Context;
import com.soldanor.scheduling.Log;

import java.io.IOException;

/**
 * Starts the worker threads that serve a session listener, and has its protocol handler serve the
 * sessions on them.
 */
public class Starter {

    private final String name;
    private final Monitor monitor;
    private Log workers;

    public Starter(SocketAcceptor acceptor, String name, Monitor monitor, ListenerConfig config) {
        this.name = name;
        this.monitor = monitor;
    }

    /** Starts the configured number of workers; a worker idle for the timeout, in seconds, ends. */
    public void start(WorkerConfig workerConfig, int timeout) {
        this.workers = new Log(new Context(this.name), workerConfig.threads, timeout * 1000L);
        this.monitor.started(this.name, workerConfig.threads);
    }

    /** Has the protocol handler select the listener's sessions and serve them on the workers. */
    public void serve(ProtocolHandler handler) throws IOException {
        handler.start(this.name, this.workers);
    }
}
