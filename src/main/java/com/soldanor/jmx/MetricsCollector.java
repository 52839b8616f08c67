/*
 * Ties one session's statistics to the shared load tracker. register adds one sampler each for
 * bytes out, events, packets and bytes in to the matching lists in Load. bindWriter sets up an
 * accumulator and its view and attaches a callback to the session's events.
 */
package com.soldanor.jmx;

import com.soldanor.stats.AccumulatorView;

class MetricsCollector {
    public final com.soldanor.core.scheduling.SessionStats session;
    public com.soldanor.stats.Accumulator sink;
    final Load load;
    public AccumulatorView writer;

    public MetricsCollector(Load load, com.soldanor.core.scheduling.SessionStats session) {
        this.load = load;
        this.session = session;
    }

    /**
     * The accumulator and view are created only on the first call and reused after that, but every
     * call adds another CollectorCallback, so calling it twice registers two listeners.
     */
    public void bindWriter(com.soldanor.core.scheduling.SessionEvents events) {
        if (this.sink == null) {
            this.sink = new com.soldanor.stats.Accumulator();
            this.writer = new AccumulatorView(this.sink, false);
        }
        events.addListener(new CollectorCallback(this));
    }

    /**
     * Each call appends four new samplers, so calling it more than once makes the session's
     * figures appear more than once in Load's lists.
     */
    public void register() {
        Load.getBytesOutSamplers(this.load).add(new BytesOutSampler(this, this.session));
        Load.getEventsSamplers(this.load).add(new EventsSampler(this, this.session));
        Load.getPacketsSamplers(this.load).add(new PacketsSampler(this, this.session));
        Load.getBytesInSamplers(this.load).add(new BytesInSampler(this, this.session));
    }
}
