package com.soldanor.net.server;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The connection counts of a listener, as its monitoring bean shows them.
 */
public class ConnectionStats {

    private final AtomicInteger current = new AtomicInteger();
    private final AtomicInteger peak = new AtomicInteger();

    public void record(int open) {
        this.current.set(open);
        this.peak.accumulateAndGet(open, Math::max);
    }

    public int getCurrent() {
        return this.current.get();
    }

    public int getPeak() {
        return this.peak.get();
    }
}
