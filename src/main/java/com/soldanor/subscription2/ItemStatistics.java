package com.soldanor.subscription2;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The counts of one item of a table: updates sent, lost and dropped.
 */
public final class ItemStatistics {

    final AtomicLong updates = new AtomicLong();
    final AtomicLong lost = new AtomicLong();
    final AtomicLong dropped = new AtomicLong();

    public long getUpdateCount() {
        return updates.get();
    }

    public long getLostCount() {
        return lost.get();
    }

    public long getDroppedCount() {
        return dropped.get();
    }
}
