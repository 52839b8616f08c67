/*
 * Exposes one listener's name and port from its acceptor's configuration, and its open and peak
 * connection counts from the shared Hub, keyed by that configuration. Shutdown sets a stopped flag
 * and closes the listening channel taken from the acceptor, passing any close failure to the
 * acceptor.
 */
package com.soldanor.net.server;

import com.soldanor.core.Hub;

import java.io.IOException;
import java.nio.channels.ServerSocketChannel;

/**
 * The monitoring bean of a listener: it shows its connection counts and stops it.
 */
public class EventHandler implements EventHandlerMBean {

    private final Acceptor acceptor;
    private final ConnectionStats statistics = new ConnectionStats();
    /**
     * Volatile, so a shutdown on one thread is seen by isStopped on another.
     */
    private volatile boolean stopped;

    public EventHandler(Acceptor acceptor) {
        this.acceptor = acceptor;
    }

    public ConnectionStats getStatistics() {
        return this.statistics;
    }

    @Override
    public String getName() {
        return this.acceptor.config.id;
    }

    @Override
    public int getPort() {
        return this.acceptor.config.port;
    }

    @Override
    public int getOpenConnections() {
        return Hub.instance.getOpenCount(this.acceptor.config);
    }

    @Override
    public int getPeakConnections() {
        return Hub.instance.getPeakCount(this.acceptor.config);
    }

    @Override
    public boolean isStopped() {
        return this.stopped;
    }

    /** Closes the listening socket: no more connections are accepted. */
    @Override
    public void shutdown() {
        // The flag is set before closing, so isStopped is true even when the close fails.
        this.stopped = true;
        ServerSocketChannel channel = SocketAcceptor.listenChannelOf((SocketAcceptor) this.acceptor);
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                // The failure is reported to the acceptor, not thrown to the caller.
                this.acceptor.reportError(e);
            }
        }
    }
}
