package com.soldanor.jmx;

/**
 * The management interface of the traffic load: totals and per-second rates of the sessions.
 */
public interface LoadMBean {

    int getSessions();

    long getBytesIn();

    long getBytesOut();

    long getBytesInRate();

    long getBytesOutRate();

    long getPacketsRate();

    long getEventsRate();

    boolean isMonitoringEnabled();

    void setMonitoringEnabled(boolean enabled);
}
