/*
 * Plain-text sample writer on TextCollector with the same dispatch as the tab collector. The final
 * appendTextSample hands KextMonitorInternalBean stats to the overridable fillSample and stops
 * there when the factory's buffers array is set.
 */
package com.soldanor.kext.monitor;

import com.soldanor.init.GuardUtil;
import com.soldanor.logging.TextCollector;
import com.soldanor.monitoring.SessionStats;

public abstract class KextExtensibleTextCollector extends TextCollector {
	
	public KextExtensibleTextCollector(boolean doNotUseQueue) {
		super(doNotUseQueue);
	}

	@Override
	protected final void appendTextSample(StringBuilder sb, SessionStats statsImpl) {
		GuardUtil[] bf = KextMonitorFactory.getBuffers();
assert_: {
			if (statsImpl instanceof KextMonitorInternalBean) {
				KextMonitorInternalBean iStats = (KextMonitorInternalBean) statsImpl;
				fillSample(sb, iStats);
				if (bf != null)
					break assert_;
			}
			assert false;
			// Stats of other types are written by the base appendTextSample.
			super.appendTextSample(sb, statsImpl);
		}
	}
	
	public void fillSample(StringBuilder sb, KextMonitorInternalBean sessionsStats) {
		super.appendTextSample(sb, sessionsStats);
	}
}
