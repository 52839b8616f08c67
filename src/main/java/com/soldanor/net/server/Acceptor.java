package com.soldanor.net.server;

import com.soldanor.init.Logger;

import java.io.IOException;
import java.util.concurrent.Semaphore;

/**
 * A listener that accepts connections under its configuration.
 */
public abstract class Acceptor {

    public final ListenerConfig config;
    protected final Logger errorLog;
    protected final Logger logger;
    protected final String acceptorName;

    protected Acceptor(ListenerConfig config) {
        this.config = config;
        this.acceptorName = config.id + ":" + config.port;
        this.logger = Logger.create(Acceptor.class.getName(), config.id, "");
        this.errorLog = Logger.create(Acceptor.class.getName(), config.id, "errors");
    }

    /** Reports a failed accept; the listener goes on. */
    public void reportError(IOException e) {
        this.errorLog.error("Accept failed on " + this.acceptorName, e);
    }

    /**
     * Starts accepting in a thread of its own; the thread releases the first semaphore when it runs
     * and waits for the second before it accepts.
     */
    public abstract void startAcceptor(Semaphore started, Semaphore go, Logger startupLog);

    public abstract void stop();
}
