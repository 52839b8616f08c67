/*
 * Abstract monitoring MBean that joins the base monitoring bean with the Kext MBean type.
 * Subclasses must supply takeSample, and the monitoring-enabled flag comes unchanged from the
 * superclass.
 */
package com.soldanor.kext.jmx;

import com.soldanor.monitoring.BaseMonitoringMBean;

public abstract class KextMonitoringMBean extends BaseMonitoringMBean implements KextBaseMBean {

	public KextMonitoringMBean() {
	}

	@Override
	public boolean isMonitoringEnabled() {
		return super.isMonitoringEnabled();
	}
	
	@Override
	public abstract void takeSample();
}
