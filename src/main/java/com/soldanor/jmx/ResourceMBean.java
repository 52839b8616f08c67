package com.soldanor.jmx;

/**
 * The management interface of the session resources: sessions by transport and by security.
 */
public interface ResourceMBean {

    long getActiveSessions();

    long getStartedSessions();

    long getStreamingSessions();

    long getPollingSessions();

    long getSecureSessions();

    long getPlainSessions();
}
