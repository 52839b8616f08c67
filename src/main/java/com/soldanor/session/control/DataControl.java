package com.soldanor.session.control;

import com.soldanor.metadata.binding.ErrorMessage;
import com.soldanor.g.ReceivedUpdate;
import com.soldanor.g.StatusEvent;
import com.soldanor.g.DataSubscription;
import com.soldanor.g.ListenerException;

/**
 * Data control interface
 */
public interface DataControl extends com.soldanor.g.DataListener
{
	// Data transmission methods
	
	/**
	 * Sends an update to a subscription
	 *
	 * @param subscription target subscription
	 * @param update data update
	 */
	@Override
	default void onUpdate(DataSubscription subscription, ReceivedUpdate update)
	{
		sendUpdate(subscription, update);
	}
	
	/**
	 * Sends an update to a subscription
	 *
	 * @param subscription target subscription
	 * @param update data update
	 */
	void sendUpdate(DataSubscription subscription, com.soldanor.f.o.DataUpdate update);
	
	/**
	 * Sends a status message to a subscription
	 *
	 * @param subscription target subscription
	 * @param event status event
	 */
	@Override
	default void onStatus(DataSubscription subscription, StatusEvent event)
	{
		sendStatus(subscription, event);
	}
	
	/**
	 * Sends a status message to a subscription
	 *
	 * @param subscription target subscription
	 * @param status status message
	 */
	void sendStatus(DataSubscription subscription, com.soldanor.e.TransportException status);
	
	/**
	 * Sends an error message to a subscription
	 *
	 * @param subscription target subscription
	 * @param message error message
	 */
	void sendError(DataSubscription subscription, ErrorMessage message);
	
	/**
	 * Gets the data channel
	 *
	 * @return data channel
	 */
	com.soldanor.e.a.DataChannel getChannel();
	
	/**
	 * Closes the data control
	 *
	 * @param subscription the subscription to close
	 * @throws ListenerException if an error occurs
	 */
	void close(DataSubscription subscription) throws ListenerException;
}
