/*
 * Reports one session's running bytes out to its adapter set's monitoring bean, and reports closed
 * once that session is, so the bean drops it.
 */
package com.soldanor.jmx;

class BytesOutProbe extends com.soldanor.stats.Probe {
    final AdapterSet adapterSet;
    final com.soldanor.core.scheduling.SessionStats source;

    BytesOutProbe(AdapterSet adapterSet, com.soldanor.core.scheduling.SessionStats source) {
        this.adapterSet = adapterSet;
        this.source = source;
    }

    @Override
    public boolean isClosed() {
        return this.source.isClosed();
    }

    @Override
    public long getValue() {
        return this.source.getBytesOut();
    }
}
