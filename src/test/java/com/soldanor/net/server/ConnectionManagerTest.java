/*
 * Checks that a ConnectionManager rejects connections once its own listener's open count reaches
 * connectionLimit, ignoring other listeners. Hub.instance keeps the open counts per ListenerConfig
 * and is shared across tests, so the test measures from the count it finds and lowers it back in
 * finally. The loop runs the accept steps itself, and EventHandler beans report the open and peak
 * figures.
 */
package com.soldanor.net.server;

import static org.junit.jupiter.api.Assertions.*;

import com.soldanor.core.Hub;
import com.soldanor.init.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.junit.jupiter.api.Test;

class ConnectionManagerTest {

    private final Logger log = Logger.forName(ConnectionManagerTest.class.getName());

    /** The listener that a monitoring bean shows; it accepts nothing itself. */
    private static Acceptor listener(ListenerConfig config) {
        return new Acceptor(config) {
            // Empty overrides, so building the bean starts no accept thread.
            @Override
            public void startAcceptor(Semaphore started, Semaphore go, Logger startupLog) {
            }

            @Override
            public void stop() {
            }
        };
    }

    @Test
    void acceptsWithinTheListenersLimitWhateverTheOtherListenersHold() throws IOException {
        ListenerConfig config = new ListenerConfig("limited", "127.0.0.1", 0);
        config.connectionLimit = 2;
        ConnectionManager manager = new ConnectionManager(config, this.log);
        EventHandler monitor = new EventHandler(listener(config));
        ListenerConfig other = new ListenerConfig("other", "127.0.0.1", 0);
        // Two connections held by another listener must not count toward this one's limit.
        Hub.instance.channelOpened(null, other);
        Hub.instance.channelOpened(null, other);
        // The shared hub may already hold counts, so the checks below are relative to this.
        int openBefore = Hub.instance.getOpenCount(config);
        List<SocketChannel> served = new ArrayList<>();
        int rejected = 0;
        try (ServerSocketChannel server = ServerSocketChannel.open()) {
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            List<SocketChannel> clients = new ArrayList<>();
            // Limit 2 with three connections: the third finds the limit reached and is closed at
            // once.
            for (int i = 0; i < 3; i++) {
                clients.add(SocketChannel.open(server.getLocalAddress()));
                SocketChannel channel = server.accept();
                // the accept loop's steps for each accepted connection
                if (manager.isEnabled() && manager.isLimitReached()) {
                    rejected++;
                    channel.close();
                } else {
                    Hub.instance.channelOpened(channel, config);
                    served.add(channel);
                }
                // The manager is checked after each accept with the bean's statistics.
                manager.check("limited", monitor.getStatistics());
            }
            assertEquals(1, rejected);
            assertEquals(2, served.size());
            assertEquals(openBefore + 2, monitor.getOpenConnections());
            // The rejected client sees end of stream because its server side was closed.
            assertEquals(-1, clients.get(2).read(java.nio.ByteBuffer.allocate(1)));

            ConnectionConfig first = new ConnectionConfig(null, null, config, null);
            Hub.instance.addConnection(first);
            Hub.instance.removeConnection(first);
            Hub.instance.removeConnection(first);
            // After one add and two removes of the same connection the count ends one below the
            // two served, under the limit again.
            assertEquals(openBefore + 1, Hub.instance.getOpenCount(config));
            assertEquals(2, Hub.instance.getOpenCount(other));
            assertFalse(manager.isLimitReached());
            for (SocketChannel client : clients) {
                client.close();
            }
        } finally {
            for (SocketChannel channel : served) {
                channel.close();
            }
            // Lowers the shared count back to where the test found it, so later tests don't
            // inherit it.
            while (Hub.instance.getOpenCount(config) > openBefore) {
                Hub.instance.channelClosed(config);
            }
        }
        // The peak keeps the highest open count after the connections close.
        assertEquals(openBefore + 2, monitor.getPeakConnections());
        // a listener without a limit keeps its peak too
        assertEquals(2, new EventHandler(listener(other)).getPeakConnections());
        // No connectionLimit was set, so the manager is not enabled.
        assertFalse(new ConnectionManager(new ListenerConfig("open", null, 0), this.log).isEnabled());
    }
}
