/*
 * Single-method callback installed through SessionHandle.setTimer that receives a long delay.
 */
package com.soldanor.session.control;

public interface TimeoutListener
{
	void onTimeout(long delay);
}
