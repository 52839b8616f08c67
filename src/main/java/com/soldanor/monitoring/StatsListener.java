package com.soldanor.monitoring;

/**
 * Receives each sample of the server statistics until it is closed.
 */
public interface StatsListener {

    String getSourceId();

    boolean isClosed();

    void onStats(SessionStats stats);
}
