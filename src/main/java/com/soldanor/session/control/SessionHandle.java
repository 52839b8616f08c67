package com.soldanor.session.control;

import com.soldanor.net.server.h2;
import com.soldanor.net.server.h_;
import com.soldanor.h.sequencing.a;
import com.soldanor.h.sequencing.oj;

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
	a getSettings();
	
	/**
	 * Gets the current session state
	 *
	 * @return session state
	 */
	com.soldanor.h.x.n getState();
	
	void open(h2 httpRequest, BaseControl response, String contentType) throws com.soldanor.e.g;
	
	/**
	 * Sends a message after a delay
	 *
	 * @param message message to send
	 * @param delay delay
	 */
	void sendWithDelay(oj message, long delay);
	
	/**
	 * Sets the listener
	 *
	 * @param listener the listener to set
	 */
	void setListener(h_ listener);
	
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
	void setNotifier(com.soldanor.h.x.n handler);
	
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
