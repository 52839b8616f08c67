package com.soldanor.core;

import com.soldanor.net.server.ConnectionConfig;

import java.nio.channels.SocketChannel;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The server-wide count of open connections and the plain connections being served.
 */
public class Hub {

    public static final Hub instance = new Hub();

    private final AtomicInteger openCount = new AtomicInteger();
    private final Set<ConnectionConfig> connections = ConcurrentHashMap.newKeySet();

    public void channelOpened(SocketChannel channel) {
        this.openCount.incrementAndGet();
    }

    public void channelClosed() {
        this.openCount.decrementAndGet();
    }

    public int getOpenCount() {
        return this.openCount.get();
    }

    /** The time, in milliseconds, that new connections and sessions are stamped with. */
    public long timestamp() {
        return System.currentTimeMillis();
    }

    public void addConnection(ConnectionConfig connection) {
        this.connections.add(connection);
    }

    /** Forgets a connection that has ended, and counts it as closed. */
    public void removeConnection(ConnectionConfig connection) {
        if (this.connections.remove(connection)) {
            channelClosed();
        }
    }
}
