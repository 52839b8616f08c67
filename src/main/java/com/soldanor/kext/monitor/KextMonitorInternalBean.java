/*
 * Abstract SessionStats subtype that the Kext collectors recognise. Its onSample only defers to
 * the superclass.
 */
package com.soldanor.kext.monitor;

import com.soldanor.monitoring.SessionStats;

public abstract class KextMonitorInternalBean extends SessionStats {

	@Override
	public void onSample() {
		super.onSample();
	}
}
