/*
 * Base factory for the Kext collectors and the internal stats bean. The collector creators return
 * null by default and only createMonitorInternalBean must be implemented. It also owns the static
 * buffers array that the collectors read.
 */
package com.soldanor.kext.monitor;

import com.soldanor.init.GuardUtil;
import com.soldanor.interfaces.data.ItemEventListener;

public abstract class KextMonitorFactory {
	private static GuardUtil[] buffers;

	static {
		if (getBuffers() == null)
			KextMonitorFactory.setBuffers(new GuardUtil[4]);
	}

	public KextExtensibleEventsCollector
		createEventsCollector(String sessionId, ItemEventListener listener, Object filterIn) {
		return null;
	}
	
	public KextExtensibleTextCollector
		createTextCollector(boolean doNotUseQueue) {
		return null;
	}
	
	public KextExtensibleTabCollector
		createTabCollector(boolean doNotUseQueue) {
		return null;
	}
	
	public abstract KextMonitorInternalBean createMonitorInternalBean();

	public static void setBuffers(GuardUtil[] buffers) {
		KextMonitorFactory.buffers = buffers;
	}

	public static GuardUtil[] getBuffers() {
		return buffers;
	}
}
