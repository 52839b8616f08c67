/*
 * Comma-separated sample writer built on TabCollector. The final appendTabSample passes
 * KextMonitorInternalBean stats to the overridable fillSample, whose default delegates back to the
 * base formatting.
 */
package com.soldanor.kext.monitor;

import com.soldanor.init.GuardUtil;
import com.soldanor.logging.TabCollector;
import com.soldanor.monitoring.SessionStats;

public abstract class KextExtensibleTabCollector extends TabCollector {
	
	public KextExtensibleTabCollector(boolean doNotUseQueue) {
		super(doNotUseQueue);
	}

	/**
	 * Fixed comma separator in place of the tab.
	 */
	public String getSep() {
		return ",";
	}
	
	@Override
	public void fillHeader(StringBuilder sb) {
		super.fillHeader(sb);
	}

	@Override
	protected final void appendTabSample(StringBuilder sb, SessionStats statsImpl) {
		GuardUtil[] bf = KextMonitorFactory.getBuffers();
		// The labelled block lets a Kext bean skip the base append through break when the buffers
		// array is set. Other stats, or a null buffers array, fall through to the base call.
		assert_: {
			if (statsImpl instanceof KextMonitorInternalBean) {
				KextMonitorInternalBean iStats = (KextMonitorInternalBean) statsImpl;
				fillSample(sb, iStats);
				if (bf != null)
					break assert_;
			}
			assert false;
			super.appendTabSample(sb, statsImpl);
		}
		// This runs after every sample, whichever path was taken. If GuardUtil reports no guard
		// state, the factory's buffers are replaced with a new five-slot array.
		if (GuardUtil.getGuardState() == null) {
			GuardUtil[] bbf = new GuardUtil[5];
			KextMonitorFactory.setBuffers(bbf);
		}
	}

	public void fillSample(StringBuilder sb, KextMonitorInternalBean sessionStats) {
		super.appendTabSample(sb, sessionStats);
	}
}
