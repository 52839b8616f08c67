package com.soldanor.jmx;

import com.soldanor.core.scheduling.SessionStats;

/**
 * Reads the number of events a session has sent so far, as its collector counts them.
 */
class EventsSampler extends Sampler {

    final MetricsCollector owner;

    EventsSampler(MetricsCollector owner, SessionStats stats) {
        super(stats);
        this.owner = owner;
    }

    @Override
    public long sample(SessionStats stats) {
        return owner.sink == null ? 0 : owner.sink.get();
    }
}
