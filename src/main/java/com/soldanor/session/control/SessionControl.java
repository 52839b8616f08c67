package com.soldanor.session.control;

import com.soldanor.h.SessionData;

import java.net.Socket;

/**
 * Session control interface
 */
public interface SessionControl
{
	/**
	 * Attaches attachment data to the session
	 *
	 * @param data data to attach
	 */
	void attach(SessionData data) throws ControlException;
	
	void connect() throws ControlException;
	
	void reconnect() throws ControlException;
	
	/**
	 * Gets the timestamp of last activity
	 *
	 * @return timestamp of last activity
	 */
	long getLastActivity();
	
	/**
	 * Checks if a feature is supported
	 *
	 * @param feature feature identifier
	 * @return true if feature is supported
	 */
	boolean isSupported(int feature);
	
	boolean isClosed();
	
	Integer getSessionId();
	
	boolean isReachable(Socket socket);
	
	boolean supports(com.soldanor.h.x.ControlPolicy policy);
	
	/**
	 * Resets the session
	 */
	void reset();
	
	void setDeadline(long deadline);
	
	/**
	 * Sets the session limit
	 *
	 * @param limit session limit
	 */
	void setLimit(long limit) throws ControlException;
	
	long extendDeadline(long deadline);
	
	long getTimeout();
	
	long computeBackoff(long delay);
	
	long scheduleDelay(long timeout);

	void flush();
	
	boolean isBusy();
	
	boolean accepts(int expected);
	
	boolean isAlive();
	
	boolean matches(com.soldanor.h.x.ControlPolicy policy);
}
