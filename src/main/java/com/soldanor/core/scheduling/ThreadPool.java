package com.soldanor.core.scheduling;

import com.soldanor.adapter.scheduling.Clock;

/**
 * The thread that runs a select loop, as a pool of one: it adds up the time the loop spends busy.
 */
public class ThreadPool implements Clock {

    private volatile long busyTime;

    @Override
    public void tick(long elapsed, long now, Object source) {
        this.busyTime += elapsed;
    }
}
