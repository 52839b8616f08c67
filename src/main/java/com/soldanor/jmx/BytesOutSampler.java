/*
 * Samples the outgoing-byte count of one session for the load tracker's outgoing-byte sampler
 * list.
 */
package com.soldanor.jmx;

class BytesOutSampler extends Sampler {
    final MetricsCollector owner;

    BytesOutSampler(MetricsCollector metricsCollector, com.soldanor.core.scheduling.SessionStats stats) {
        super(stats);
        this.owner = metricsCollector;
    }

    @Override
    public long sample(com.soldanor.core.scheduling.SessionStats stats) {
        // Returns the running total; any per-interval difference is computed elsewhere.
        return stats.getBytesOut();
    }
}
