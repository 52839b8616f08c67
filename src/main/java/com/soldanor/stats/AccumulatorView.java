package com.soldanor.stats;

/**
 * Snapshots of an accumulator: its total, or when not cumulative what was added since the
 * previous snapshot.
 */
public class AccumulatorView {

    private final Accumulator source;
    private final boolean cumulative;
    private long lastTotal;
    private long snapshotValue;

    public AccumulatorView(Accumulator source, boolean cumulative) {
        this.source = source;
        this.cumulative = cumulative;
    }

    public synchronized void snapshot() {
        long total = source.get();
        snapshotValue = cumulative ? total : total - lastTotal;
        lastTotal = total;
    }

    public synchronized long getSnapshotValue() {
        return snapshotValue;
    }
}
