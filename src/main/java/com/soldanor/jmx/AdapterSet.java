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
    private final List<Probe> expiryProbes = new CopyOnWriteArrayList<>();
    private final List<Probe> idleProbes = new CopyOnWriteArrayList<>();

    public AdapterSet(String name) {
        this.name = name;
    }

    public void track(SessionStats session) {
        expiryProbes.add(new ExpiryTimeout(this, session));
        idleProbes.add(new IdleTimeout(this, session));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getSessions() {
        return live(idleProbes).size();
    }

    @Override
    public long getBytesOut() {
        long total = 0;
        for (Probe probe : live(expiryProbes)) {
            total += probe.getValue();
        }
        return total;
    }

    private static List<Probe> live(List<Probe> probes) {
        probes.removeIf(Probe::isClosed);
        return probes;
    }
}
