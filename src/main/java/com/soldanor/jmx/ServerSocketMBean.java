package com.soldanor.jmx;

/**
 * The management interface of a listening socket.
 */
public interface ServerSocketMBean {

    String getServerName();

    Integer getLocalPort();

    String getLocalInterface();

    Boolean getIsSSL();

    String getStatus();
}
