/*
 * Callback pair notified when a ListenedTask is added and when it is removed.
 */
package com.soldanor.scheduling;

public interface TaskListener {
	
	void onAdded(ListenedTask listened);
	
	void onRemoved(ListenedTask listened);

}
