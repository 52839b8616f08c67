package com.soldanor.monitoring;

/**
 * A monitoring bean that takes a sample of what it watches on each tick of the
 * {@link MBeanLocator}, while its monitoring is enabled.
 */
public abstract class BaseMonitoringMBean {

    private volatile boolean monitoringEnabled = true;

    public boolean isMonitoringEnabled() {
        return monitoringEnabled;
    }

    public void setMonitoringEnabled(boolean enabled) {
        this.monitoringEnabled = enabled;
    }

    public abstract void takeSample();
}
