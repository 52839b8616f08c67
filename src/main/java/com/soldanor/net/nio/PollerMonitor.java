package com.soldanor.net.nio;

/**
 * What a poller reports to its owner: whether a select returned with nothing to do and how many handlers it dropped.
 */
public class PollerMonitor {

    public volatile boolean emptyWakeup;

    public volatile long droppedCount;
}
