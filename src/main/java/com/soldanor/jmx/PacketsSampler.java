/*
 * Samples the packet count of one session for the load tracker's packet sampler list.
 */
package com.soldanor.jmx;

class PacketsSampler extends Sampler {
    final MetricsCollector owner;

    PacketsSampler(MetricsCollector metricsCollector, com.soldanor.core.scheduling.SessionStats stats) {
        super(stats);
        this.owner = metricsCollector;
    }

    @Override
    public long sample(com.soldanor.core.scheduling.SessionStats stats) {
        // Returns the session's cumulative packet count.
        return stats.getPackets();
    }
}
