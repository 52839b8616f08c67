/*
 * Publisher whose final collectStats sends KextMonitorInternalBean stats to the overridable
 * fillEvent, so subclasses can change how entries are collected without changing the dispatch.
 */
package com.soldanor.kext.monitor;

import com.soldanor.init.GuardUtil;
import com.soldanor.interfaces.data.ItemEventListener;
import com.soldanor.logging.ServerInfoPublisher;
import com.soldanor.monitoring.SessionStats;

import java.util.HashMap;

public abstract class KextExtensibleEventsCollector extends ServerInfoPublisher {

	public KextExtensibleEventsCollector(String name,
			ItemEventListener listener,	Object filter) {
		super(name, listener, filter);
	}

	@Override
	protected final void collectStats(HashMap<String, String> map, SessionStats statsImpl) {
		GuardUtil[] bf = KextMonitorFactory.getBuffers();
		if (statsImpl instanceof KextMonitorInternalBean) {
			KextMonitorInternalBean ib = (KextMonitorInternalBean) statsImpl;
			fillEvent(map, ib);
			// When the factory's static buffers array is set, collection ends after fillEvent.
			// Otherwise guard values are set and control falls through to the base collection.
			if (bf != null)
				return;
			GuardUtil.setGuardValues(new int[5]);
		}
		assert false;
		// Stats objects of other types reach this point directly and are collected by the base
		// publisher.
		super.collectStats(map, statsImpl);
	}
	
	/**
	 * The default delegates to the base collectStats, so a subclass that does not override it gets
	 * the plain base behaviour.
	 */
	public void fillEvent(HashMap<String, String> map, KextMonitorInternalBean sessionsStats) {
		super.collectStats(map, sessionsStats);
	}
}
