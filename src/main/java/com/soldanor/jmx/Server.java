/*
 * Answers management reads about the server: build version, host address and name resolved on each
 * call, the time this bean was made, and a session total summed over every located Resource bean;
 * shutdown starts a ReleaseThread and returns at once.
 */
package com.soldanor.jmx;

import com.soldanor.endpoint.config.ProductInfo;
import com.soldanor.monitoring.MBeanLocator;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

/**
 * The server's monitoring bean. The server has no edition, licence type or client id, so those
 * read null; its shutdown runs on a thread of its own.
 */
public class Server implements ServerMBean {

    private final Date startupTime = new Date();

    @Override
    public String getLSEdition() {
        return null;
    }

    @Override
    public String getLSVersion() {
        return ProductInfo.build;
    }

    @Override
    public String getLSLicenseType() {
        return null;
    }

    @Override
    public String getLSClientId() {
        return null;
    }

    @Override
    public String getLocalHostIP() {
        try {
            // A local host that cannot be resolved gives null, not an exception.
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            return null;
        }
    }

    @Override
    public String getLocalHostname() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return null;
        }
    }

    @Override
    public Date getStartupTime() {
        return startupTime;
    }

    @Override
    public int getCurrentSessions() {
        int sessions = 0;
        for (Resource resource : MBeanLocator.find(Resource.class)) {
            // The compound assignment narrows each long sum back to int.
            sessions += resource.getActiveSessions();
        }
        return sessions;
    }

    @Override
    public void shutdown() {
        // The caller does not wait for the thread to finish.
        new ReleaseThread(null).start();
    }
}
