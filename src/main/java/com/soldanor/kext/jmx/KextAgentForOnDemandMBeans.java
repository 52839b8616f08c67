package com.soldanor.kext.jmx;

/**
 * Registers the monitoring beans that an extension makes on demand.
 */
public interface KextAgentForOnDemandMBeans {

    void register(KextBaseMBean bean);
}
