package com.soldanor.session.control;

import com.soldanor.metadata.binding.qe;
import com.soldanor.g.b;
import com.soldanor.g.q;
import com.soldanor.g.t;
import com.soldanor.g.x;

/**
 * Data control interface
 */
public interface DataControl extends com.soldanor.g.j
{
	// Data transmission methods
	
	/**
	 * Sends an update to a subscription
	 *
	 * @param subscription target subscription
	 * @param update data update
	 */
	@Override
	default void O(t subscription, b update)
	{
		sendUpdate(subscription, update);
	}
	
	/**
	 * Sends an update to a subscription
	 *
	 * @param subscription target subscription
	 * @param update data update
	 */
	void sendUpdate(t subscription, com.soldanor.f.o.t update);
	
	/**
	 * Sends a status message to a subscription
	 *
	 * @param subscription target subscription
	 * @param event status event
	 */
	@Override
	default void H(t subscription, q event)
	{
		sendStatus(subscription, event);
	}
	
	/**
	 * Sends a status message to a subscription
	 *
	 * @param subscription target subscription
	 * @param status status message
	 */
	void sendStatus(t subscription, com.soldanor.e.g status);
	
	/**
	 * Sends an error message to a subscription
	 *
	 * @param subscription target subscription
	 * @param message error message
	 */
	void sendError(t subscription, qe message);
	
	/**
	 * Gets the data channel
	 *
	 * @return data channel
	 */
	com.soldanor.e.a.e getChannel();
	
	/**
	 * Closes the data control
	 *
	 * @param reason close reason
	 * @throws x if an error occurs
	 */
	void close(t reason) throws x;
}
