package com.soldanor.interfaces.metadata;

/**
 * The counts of one item of a table: updates sent, updates lost and updates dropped.
 */
public class SubscriptionStatistics {

    private final long updates;
    private final long lost;
    private final long dropped;

    public SubscriptionStatistics(long updates, long lost, long dropped) {
        this.updates = updates;
        this.lost = lost;
        this.dropped = dropped;
    }

    public long getUpdateCount() {
        return updates;
    }

    public long getLostCount() {
        return lost;
    }

    public long getDroppedCount() {
        return dropped;
    }
}
