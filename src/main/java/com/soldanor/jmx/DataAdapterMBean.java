package com.soldanor.jmx;

/**
 * The management interface of a data adapter: its name and the updates it has dispatched.
 */
public interface DataAdapterMBean {

    String getName();

    long getDispatchedUpdates();
}
