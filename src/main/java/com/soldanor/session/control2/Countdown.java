/*
 * Timer contract with expiry check, timeout and reset, plus timestamp, count, capacity and
 * deadline readings; the check and reset may throw TransportException.
 */
package com.soldanor.session.control2;

public interface Countdown
{
	boolean isExpired(long delay) throws com.soldanor.e.TransportException;
	
	void setTimeout(long timeout);
	
	void reset() throws com.soldanor.e.TransportException;
	
	long getTimestamp();

	int getCount();

	int getCapacity();
	
	long getDeadline();
}
