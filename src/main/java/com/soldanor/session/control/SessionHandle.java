package com.soldanor.session.control;

import com.soldanor.net.server.Request;
import com.soldanor.net.server.StreamListener;
import com.soldanor.core.state.HandlerState;
import com.soldanor.core.transport.Sequencer;
import com.soldanor.h.sequencing.ControlEvent;

/**
 * Abstract session handle interface
 */
public interface SessionHandle
{	
	/**
	 * Gets the current session settings
	 *
	 * @return session settings
	 */
	Sequencer getSettings();
	
	/**
	 * Gets the current session state
	 *
	 * @return session state
	 */
	HandlerState getState();
	
	void open(Request httpRequest, BaseControl response, String contentType) throws com.soldanor.e.TransportException;
	
	/**
	 * Sends a message after a delay
	 *
	 * @param message message to send
	 * @param delay delay
	 */
	void sendWithDelay(ControlEvent message, long delay);
	
	/**
	 * Sets the listener
	 *
	 * @param listener the listener to set
	 */
	void setListener(StreamListener listener);
	
	/**
	 * Gets the transport associated with this session
	 *
	 * @return transport instance
	 */
	SessionControl getTransport();
	
	/**
	 * Sets the notifier
	 *
	 * @param handler the notifier to set
	 */
	void setNotifier(HandlerState handler);
	
	/**
	 * Closes the session handle
	 */
	void close();
	
	/**
	 * Sets the timeout listener
	 *
	 * @param fn the listener to set
	 */
	void setTimer(TimeoutListener fn);
}
