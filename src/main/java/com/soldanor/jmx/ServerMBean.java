package com.soldanor.jmx;

import java.util.Date;

/**
 * The management interface of the server: what it is, where it runs, since when, its sessions,
 * and its shutdown.
 */
public interface ServerMBean {

    String getLSEdition();

    String getLSVersion();

    String getLSLicenseType();

    String getLSClientId();

    String getLocalHostIP();

    String getLocalHostname();

    Date getStartupTime();

    int getCurrentSessions();

    void shutdown();
}
