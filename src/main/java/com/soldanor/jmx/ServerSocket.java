/*
 * Reports a listening socket's settings straight from its configuration, and its open or closed
 * state, which the listener from getListener changes through the package-private Status.
 */
package com.soldanor.jmx;

import com.soldanor.core.net.SocketStateListener;
import com.soldanor.net.server.ListenerConfig;

/**
 * The monitoring bean of a configured listening socket; its listener marks it open and closed.
 */
public class ServerSocket implements ServerSocketMBean {

    /** Whether the socket is open. */
    static final class Status {

        /**
         * Volatile so that a management read sees the listener's latest write; it starts false, so
         * a new socket reports CLOSED until markOpen runs.
         */
        private volatile boolean open;

        void markOpen() {
            open = true;
        }

        void markClosed() {
            open = false;
        }
    }

    private final ListenerConfig config;
    private final Status status = new Status();

    public ServerSocket(ListenerConfig config) {
        this.config = config;
    }

    static Status getStatus(ServerSocket socket) {
        return socket.status;
    }

    public SocketStateListener getListener() {
        return new SocketListener(this);
    }

    @Override
    public String getServerName() {
        return config.id;
    }

    @Override
    public Integer getLocalPort() {
        return config.port;
    }

    @Override
    public String getLocalInterface() {
        return config.host;
    }

    @Override
    public Boolean getIsSSL() {
        return config.security.secureTransport;
    }

    @Override
    public String getStatus() {
        // Only these two strings are returned.
        return status.open ? "OPEN" : "CLOSED";
    }
}
