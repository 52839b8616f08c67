package com.soldanor.session.control;

import com.soldanor.subscription.SubscriptionContext;
import com.soldanor.h.sequencing.ControlEvent;

/**
 * Control listener interface
 */
public interface ControlListener
{
	// Control behavior methods
	
	/**
	 * Sets the active state of the control
	 *
	 * @param active active flag
	 */
	void setActive(boolean active);
	
	/**
	 * Checks if the control can handle the specified error
	 *
	 * @param itemContext subscription context to check
	 * @param error error message to check
	 * @return true if can handle
	 */
	boolean canHandle(SubscriptionContext itemContext, String error);
	
	/**
	 * Notifies the error for a subscription
	 *
	 * @param itemContext subscription context
	 * @param error error message
	 */
	void notifyError(SubscriptionContext itemContext, String error);
	
	// Event handling methods
	
	/**
	 * Handles an event
	 *
	 * @param event event to handle
	 */
	void handleEvent(ControlEvent event);
}
