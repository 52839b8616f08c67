package com.soldanor.jmx;

import com.soldanor.core.scheduling.SessionStats;
import com.soldanor.stats.Probe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The monitoring bean of an adapter set: it probes the bytes out of the sessions it serves, and
 * drops a session's probes once the session is closed.
 */
public class AdapterSet implements AdapterSetMBean {

    private final String name;
    private final List<Probe> bytesOutProbes = new CopyOnWriteArrayList<>();
    private final List<Probe> sessionProbes = new CopyOnWriteArrayList<>();

    public AdapterSet(String name) {
        this.name = name;
    }

    public void track(SessionStats session) {
        bytesOutProbes.add(new BytesOutProbe(this, session));
        sessionProbes.add(new SessionProbe(this, session));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getSessions() {
        return live(sessionProbes).size();
    }

    @Override
    public long getBytesOut() {
        long total = 0;
        for (Probe probe : live(bytesOutProbes)) {
            total += probe.getValue();
        }
        return total;
    }

    private static List<Probe> live(List<Probe> probes) {
        probes.removeIf(Probe::isClosed);
        return probes;
    }
}
