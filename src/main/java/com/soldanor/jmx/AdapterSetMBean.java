package com.soldanor.jmx;

/**
 * The management interface of an adapter set: its name, its open sessions and their bytes out.
 */
public interface AdapterSetMBean {

    String getName();

    int getSessions();

    long getBytesOut();
}
