/*
 * Checks the monitoring beans through the platform MBean server. Beans are registered with
 * MBeanLocator and then found by a type query. Some figures change only when MBeanLocator.sample
 * runs, so those tests sample once for a baseline and again after a short sleep. Others read
 * session counts live on each attribute read. Listeners fed session, socket and dispatch events
 * update their beans' counters. stop runs after each test, so each test registers its own beans.
 */
package com.soldanor.jmx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.core.TokenEntry;
import com.soldanor.core.scheduling.SessionEvents;
import com.soldanor.core.scheduling.SessionStats;
import com.soldanor.data.clients.ClientInfo;
import com.soldanor.data.sequencing.SequenceListener;
import com.soldanor.data.sequencing.TransportInfo;
import com.soldanor.monitoring.MBeanLocator;
import com.soldanor.monitoring.StatsListener;
import com.soldanor.net.server.ListenerConfig;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MonitoringBeansTest {

    /** The counts of a session, as a connection would keep them. */
    static class Counts implements SessionStats {
        /**
         * The test thread writes these fields directly; the beans read them back when sampled or
         * queried.
         */
        volatile long in;
        volatile long out;
        volatile long packets;
        volatile boolean closed;

        @Override
        public long getBytesIn() {
            return in;
        }

        @Override
        public long getBytesOut() {
            return out;
        }

        @Override
        public long getPackets() {
            return packets;
        }

        @Override
        public boolean isClosed() {
            return closed;
        }
    }

    /**
     * The server the locator registers into, so JMX attribute reads here reach the same bean
     * instances the test holds.
     */
    private final MBeanServer server = ManagementFactory.getPlatformMBeanServer();

    @AfterEach
    void stop() {
        // nameOf demands exactly one bean of a type, so each test ends by stopping the locator.
        MBeanLocator.stop();
    }

    /**
     * Matches every name in the locator's domain with this type key, whatever the other keys, and
     * fails unless exactly one bean matches.
     */
    private ObjectName nameOf(String type) throws Exception {
        Set<ObjectName> names = server.queryNames(new ObjectName(MBeanLocator.DOMAIN + ":type=" + type + ",*"), null);
        assertEquals(1, names.size());
        return names.iterator().next();
    }

    @Test
    void loadSamplesTheSessionsTrafficAndShowsTotalsAndRatesOverJmx() throws Exception {
        MBeanLocator.register(new Load());
        ObjectName load = nameOf("Load");
        Counts session = new Counts();
        SessionEvents events = new SessionEvents();
        ((Load) MBeanLocator.find(Load.class).get(0)).track(session, events);
        // First sample sets the baseline the later rates are measured from.
        MBeanLocator.sample();

        session.in = 1000;
        session.out = 5000;
        session.packets = 10;
        events.fire();
        events.fire();
        // The sleep gives the interval a measurable length before the rates are worked out.
        Thread.sleep(20);
        MBeanLocator.sample();

        assertEquals(1, server.getAttribute(load, "Sessions"));
        assertEquals(1000L, server.getAttribute(load, "BytesIn"));
        assertEquals(5000L, server.getAttribute(load, "BytesOut"));
        assertTrue((Long) server.getAttribute(load, "BytesInRate") > 0);
        // Out grew by 5000 and in by 1000 over the same interval, so the out rate must be larger.
        assertTrue((Long) server.getAttribute(load, "BytesOutRate") > (Long) server.getAttribute(load, "BytesInRate"));
        assertTrue((Long) server.getAttribute(load, "PacketsRate") > 0);
        assertTrue((Long) server.getAttribute(load, "EventsRate") > 0);

        // After the session closes, one sample drops it from Sessions and the next sees no growth.
        // The totals keep the 1000 already counted.
        session.closed = true;
        Thread.sleep(20);
        MBeanLocator.sample();
        Thread.sleep(20);
        MBeanLocator.sample();

        assertEquals(0, server.getAttribute(load, "Sessions"));
        assertEquals(1000L, server.getAttribute(load, "BytesIn"));
        assertEquals(0L, server.getAttribute(load, "BytesInRate"));
    }

    @Test
    void rateCountersCountEachKeyOnceAnIntervalAndOnlyItsGrowth() throws Exception {
        RateCounter counter = new RateCounter();
        // Each sleep gives the interval that rotate closes a nonzero length.
        Thread.sleep(20);
        counter.rotate();
        // Key 1 is recorded twice in this interval but must count once.
        counter.record(1, 1000);
        counter.record(1, 5000);
        counter.flush();
        long first = counter.rate();
        Thread.sleep(20);
        counter.rotate();
        // In the next interval key 1 grows by only a few tens and key 2 starts at 20. This total
        // is small beside the first, so first must exceed three times second.
        counter.record(1, 1050);
        counter.record(2, 20);
        counter.flush();
        long second = counter.rate();

        assertTrue(second > 0);
        assertTrue(first > 3 * second, first + " " + second);
    }

    @Test
    void adapterSetProbesTheBytesOutOfItsOpenSessions() throws Exception {
        AdapterSet set = new AdapterSet("SET");
        MBeanLocator.register(set);
        ObjectName name = nameOf("AdapterSet");
        Counts first = new Counts();
        Counts second = new Counts();
        // No sample is taken: AdapterSet sums BytesOut of its open sessions on each attribute
        // read, 10 + 32 = 42, then 10 once the second closes.
        set.track(first);
        set.track(second);
        first.out = 10;
        second.out = 32;

        assertEquals(2, server.getAttribute(name, "Sessions"));
        assertEquals(42L, server.getAttribute(name, "BytesOut"));

        second.closed = true;
        assertEquals(1, server.getAttribute(name, "Sessions"));
        assertEquals(10L, server.getAttribute(name, "BytesOut"));
    }

    @Test
    void listenersOfSessionsSocketsAndAdaptersUpdateTheirBeans() throws Exception {
        Resource resource = new Resource();
        ListenerConfig helper = new ListenerConfig("main", "127.0.0.1", 0);
        ServerSocket socket = new ServerSocket(helper);
        DataAdapter adapter = new DataAdapter("D");
        MBeanLocator.register(resource);
        MBeanLocator.register(socket);
        MBeanLocator.register(adapter);
        ObjectName resourceName = nameOf("Resource");
        ObjectName socketName = nameOf("ServerSocket");

        SequenceListener sessions = resource.getListener();
        ClientInfo secure = () -> true;
        ClientInfo plain = () -> false;
        TransportInfo streaming = () -> true;
        TransportInfo polling = () -> false;
        // The arguments run new client, old client, new transport, old transport. The first two
        // changes make one secure streaming session and one plain polling one. The third moves the
        // first from secure streaming to plain polling, giving 0 streaming, 2 polling and 2 plain.
        sessions.onStarted();
        sessions.onChanged(secure, null, streaming, null);
        sessions.onStarted();
        sessions.onChanged(plain, null, polling, null);
        sessions.onChanged(plain, secure, polling, streaming);
        assertEquals(2L, server.getAttribute(resourceName, "ActiveSessions"));
        assertEquals(0L, server.getAttribute(resourceName, "StreamingSessions"));
        assertEquals(2L, server.getAttribute(resourceName, "PollingSessions"));
        assertEquals(2L, server.getAttribute(resourceName, "PlainSessions"));
        sessions.onEnded(plain, polling);
        // StartedSessions keeps counting the two starts after a session ends.
        sessions.onChanged(null, plain, streaming, polling);
        assertEquals(1L, server.getAttribute(resourceName, "ActiveSessions"));
        assertEquals(2L, server.getAttribute(resourceName, "StartedSessions"));
        assertEquals(1L, server.getAttribute(resourceName, "PlainSessions"));
        assertEquals(0L, server.getAttribute(resourceName, "SecureSessions"));

        // The socket bean reads CLOSED until its listener reports it opened.
        assertEquals("CLOSED", server.getAttribute(socketName, "Status"));
        socket.getListener().onOpened();
        assertEquals("OPEN", server.getAttribute(socketName, "Status"));
        assertEquals(false, server.getAttribute(socketName, "IsSSL"));
        socket.getListener().onClosed();
        assertEquals("CLOSED", server.getAttribute(socketName, "Status"));

        adapter.getListener().onDispatch();
        // An idle report between dispatches adds nothing, so two dispatches count 2.
        adapter.getListener().onIdle();
        adapter.getListener().onDispatch();
        assertEquals(2L, server.getAttribute(nameOf("DataAdapter"), "DispatchedUpdates"));
    }

    @Test
    void tokensRankByTheirWholeValue() {
        ValueComparator comparator = new ValueComparator(new TokenType());
        // 1L << 32 has all-zero low 32 bits, so it ranks above 0 only when the high half counts.
        // Long.MIN_VALUE against 1 would overflow a subtraction.
        assertTrue(comparator.compare(new TokenEntry("large", 1L << 32), new TokenEntry("none", 0)) > 0);
        assertTrue(comparator.compare(new TokenEntry("least", Long.MIN_VALUE), new TokenEntry("one", 1)) < 0);
    }

    @Test
    void theLocatorFindsBeansByTypeAndNameAndDropsClosedStatsListeners() throws Exception {
        List<String> received = new ArrayList<>();
        boolean[] closed = {false};
        StatsListener listener = new StatsListener() {
            @Override
            public String getSourceId() {
                return "test";
            }

            @Override
            public boolean isClosed() {
                return closed[0];
            }

            @Override
            public void onStats(com.soldanor.monitoring.SessionStats stats) {
                received.add(stats.getCpuCount() + "/" + stats.getCurrentSessions());
            }
        };
        Resource resource = new Resource();
        MBeanLocator.register(listener);
        MBeanLocator.register(resource);
        MBeanLocator.register(new ServerSocket(new ListenerConfig("main", null, 0)));
        MBeanLocator.register(new Server());
        // One begin on the resource's tracker is the single current session that the listener and
        // the Server bean report.
        Resource.getActiveTracker(resource).begin();

        MBeanLocator.sample();
        closed[0] = true;
        // The listener reports closed before this sample, so it gets no second callback and the
        // locator no longer holds it.
        MBeanLocator.sample();

        assertEquals(List.of(Runtime.getRuntime().availableProcessors() + "/1"), received);
        assertTrue(MBeanLocator.find(StatsListener.class).isEmpty());
        nameOf("Resource");
        nameOf("ServerSocket");
        // ServerSocket beans are looked up by the server name of their ListenerConfig; an unknown
        // name gives null.
        assertEquals("main", MBeanLocator.getServerSocketMBean("main").getServerName());
        assertNull(MBeanLocator.getServerSocketMBean("other"));
        assertSame(MBeanLocator.find(Server.class).get(0), MBeanLocator.getServerMBean());
        assertEquals(1, server.getAttribute(nameOf("Server"), "CurrentSessions"));
        // No edition details bean was registered in this test.
        assertNull(MBeanLocator.getEditionDetailsMBean());
    }
}
