package com.soldanor.jmx;

import com.soldanor.core.scheduling.SessionEvents;
import com.soldanor.core.scheduling.SessionStats;
import com.soldanor.monitoring.BaseMonitoringMBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The traffic load of the tracked sessions: on each sample it reads their bytes in, bytes out,
 * packets and events, keeps the totals and works out the rates per second; a session is dropped
 * after the sample that finds it closed.
 */
public class Load extends BaseMonitoringMBean implements LoadMBean {

    private static int[] flags;

    private final List<Sampler> bytesOutSamplers = new CopyOnWriteArrayList<>();
    private final List<Sampler> eventsSamplers = new CopyOnWriteArrayList<>();
    private final List<Sampler> packetsSamplers = new CopyOnWriteArrayList<>();
    private final List<Sampler> bytesInSamplers = new CopyOnWriteArrayList<>();
    private final RateCounter bytesOutRate = new RateCounter();
    private final RateCounter eventsRate = new RateCounter();
    private final RateCounter packetsRate = new RateCounter();
    private final RateCounter bytesInRate = new RateCounter();
    private final long[] retired = new long[4];
    private volatile long bytesIn;
    private volatile long bytesOut;

    static int[] getFlags() {
        return flags;
    }

    static List<Sampler> getBytesOutSamplers(Load load) {
        return load.bytesOutSamplers;
    }

    static List<Sampler> getEventsSamplers(Load load) {
        return load.eventsSamplers;
    }

    static List<Sampler> getPacketsSamplers(Load load) {
        return load.packetsSamplers;
    }

    static List<Sampler> getBytesInSamplers(Load load) {
        return load.bytesInSamplers;
    }

    /** Tracks a session; its events are counted when it tells them (events may be null). */
    public void track(SessionStats session, SessionEvents events) {
        MetricsCollector collector = new MetricsCollector(this, session);
        if (events != null) {
            collector.bindWriter(events);
        }
        collector.register();
    }

    @Override
    public synchronized void takeSample() {
        bytesOut = sample(0, bytesOutSamplers, bytesOutRate);
        sample(1, eventsSamplers, eventsRate);
        sample(2, packetsSamplers, packetsRate);
        bytesIn = sample(3, bytesInSamplers, bytesInRate);
    }

    /** Records each session's count and returns the total, closed sessions included. */
    private long sample(int kind, List<Sampler> samplers, RateCounter counter) {
        long live = 0;
        counter.rotate();
        for (Sampler sampler : samplers) {
            long value = sampler.sample(sampler.stats);
            counter.record(sampler.id, value);
            if (sampler.stats.isClosed()) {
                retired[kind] += value;
                samplers.remove(sampler);
            } else {
                live += value;
            }
        }
        counter.flush();
        return retired[kind] + live;
    }

    @Override
    public int getSessions() {
        return bytesInSamplers.size();
    }

    @Override
    public long getBytesIn() {
        return bytesIn;
    }

    @Override
    public long getBytesOut() {
        return bytesOut;
    }

    @Override
    public long getBytesInRate() {
        return bytesInRate.rate();
    }

    @Override
    public long getBytesOutRate() {
        return bytesOutRate.rate();
    }

    @Override
    public long getPacketsRate() {
        return packetsRate.rate();
    }

    @Override
    public long getEventsRate() {
        return eventsRate.rate();
    }
}
