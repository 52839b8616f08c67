package com.soldanor.jmx;

import com.soldanor.core.scheduling.SessionStats;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Reads one running count of a session on each sample; its id tells the sessions apart in the
 * rate counters.
 */
abstract class Sampler {

    private static final AtomicLong ids = new AtomicLong();

    final SessionStats stats;
    final long id = ids.incrementAndGet();

    Sampler(SessionStats stats) {
        this.stats = stats;
    }

    public abstract long sample(SessionStats stats);
}
