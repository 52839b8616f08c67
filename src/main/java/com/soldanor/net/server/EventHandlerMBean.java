package com.soldanor.net.server;

/**
 * The management interface of a listener.
 */
public interface EventHandlerMBean {

    String getName();

    int getPort();

    int getOpenConnections();

    int getPeakConnections();

    boolean isStopped();

    void shutdown();
}
