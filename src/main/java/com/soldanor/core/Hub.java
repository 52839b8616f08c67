package com.soldanor.core;

import com.soldanor.net.server.ConnectionConfig;
import com.soldanor.net.server.ListenerConfig;

import java.nio.channels.SocketChannel;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The count of open connections of each listener and its peak, and the plain connections being served.
 */
public class Hub {

    public static final Hub instance = new Hub();

    private final Map<ListenerConfig, AtomicInteger> openCounts = new ConcurrentHashMap<>();
    private final Map<ListenerConfig, AtomicInteger> peakCounts = new ConcurrentHashMap<>();
    private final Set<ConnectionConfig> connections = ConcurrentHashMap.newKeySet();

    public void channelOpened(SocketChannel channel, ListenerConfig listener) {
        int open = countOf(listener).incrementAndGet();
        this.peakCounts.computeIfAbsent(listener, key -> new AtomicInteger()).accumulateAndGet(open, Math::max);
    }

    public void channelClosed(ListenerConfig listener) {
        countOf(listener).decrementAndGet();
    }

    /** The number of open connections that the listener has accepted. */
    public int getOpenCount(ListenerConfig listener) {
        return countOf(listener).get();
    }

    /** The most connections that the listener has had open at once. */
    public int getPeakCount(ListenerConfig listener) {
        AtomicInteger peak = this.peakCounts.get(listener);
        return peak == null ? 0 : peak.get();
    }

    private AtomicInteger countOf(ListenerConfig listener) {
        return this.openCounts.computeIfAbsent(listener, key -> new AtomicInteger());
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
            channelClosed(connection.listener);
        }
    }
}
