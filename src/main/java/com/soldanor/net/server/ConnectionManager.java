package com.soldanor.net.server;

import com.soldanor.core.Hub;
import com.soldanor.core.binding.Binding;
import com.soldanor.core.scheduling.ProtocolHandler;
import com.soldanor.init.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps a listener within its connection limit and holds the protocol handlers and bindings of its sessions.
 */
public class ConnectionManager {

    /** Where limits being reached are reported. */
    private static volatile Logger log = Logger.forName(ConnectionManager.class.getName());

    private final ListenerConfig config;
    private final List<ProtocolHandler> protocolHandlers = new CopyOnWriteArrayList<>();
    private final List<Binding> bindings = new CopyOnWriteArrayList<>();
    private volatile boolean limitReported;

    public ConnectionManager(ListenerConfig config, Logger startupLog) {
        this.config = config;
        if (config.connectionLimit > 0) {
            startupLog.info("Listener " + config.id + " accepts at most " + config.connectionLimit + " connections");
        }
    }

    /** Sets where the listeners report a connection limit being reached. */
    public static void initialize(Logger startupLog) {
        log = startupLog;
    }

    public Binding createBinding(EventHandler eventHandler, ProtocolHandler protocolHandler) {
        return new Binding(eventHandler, protocolHandler);
    }

    /** Forgets what a previous start of the listener added. */
    public void prepare() {
        this.protocolHandlers.clear();
        this.bindings.clear();
        this.limitReported = false;
    }

    public void addProtocolHandler(ProtocolHandler handler) {
        this.protocolHandlers.add(handler);
    }

    public void addBinding(Binding binding) {
        this.bindings.add(binding);
    }

    /** Whether the listener has a connection limit. */
    public boolean isEnabled() {
        return this.config.connectionLimit > 0;
    }

    public boolean isLimitReached() {
        return Hub.instance.getOpenCount(this.config) >= this.config.connectionLimit;
    }

    /** Checks the number of open connections after an accept, and reports the limit being reached, once until it is left. */
    public void check(String description, ConnectionStats stats) {
        int open = Hub.instance.getOpenCount(this.config);
        stats.record(open);
        if (open < this.config.connectionLimit) {
            this.limitReported = false;
        } else if (!this.limitReported) {
            this.limitReported = true;
            log.warn(description + ": " + open + " connections open, limit " + this.config.connectionLimit + " reached");
        }
    }
}
