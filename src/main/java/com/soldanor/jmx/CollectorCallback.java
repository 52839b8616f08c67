package com.soldanor.jmx;

import com.soldanor.core.scheduling.SessionEvents;

/**
 * Counts each event of a session into its collector.
 */
class CollectorCallback implements SessionEvents.Listener {

    final MetricsCollector owner;

    CollectorCallback(MetricsCollector owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent() {
        owner.sink.add(1);
    }
}
