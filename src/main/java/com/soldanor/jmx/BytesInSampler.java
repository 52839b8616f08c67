/*
 * Samples the incoming-byte count of one session so the load tracker can read it alongside the
 * other samplers.
 */
package com.soldanor.jmx;

class BytesInSampler extends Sampler {
    final MetricsCollector owner;

    BytesInSampler(MetricsCollector metricsCollector, com.soldanor.core.scheduling.SessionStats stats) {
        super(stats);
        this.owner = metricsCollector;
    }

    @Override
    public long sample(com.soldanor.core.scheduling.SessionStats stats) {
        // Returns the session's running total as it stands, not the change since the last sample.
        return stats.getBytesIn();
    }
}
