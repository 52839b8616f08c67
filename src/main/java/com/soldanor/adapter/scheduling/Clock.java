package com.soldanor.adapter.scheduling;

/**
 * Told by a select loop how long it was busy between two selects.
 */
public interface Clock {

    void tick(long elapsed, long now, Object source);
}
