package com.soldanor.session.control;

import com.soldanor.session.SessionContext;

/**
 * Session state query interface
 * 
 * Defines methods to check various session states and access session context
 */
public interface StateQuery
{
	// State check methods
	
	/**
	 * Checks if session is connected
	 *
	 * @return true if connected
	 */
	boolean isConnected();
	
	/**
	 * Checks if session is closed
	 *
	 * @return true if closed
	 */
	boolean isClosed();
	
	/**
	 * Checks if session is ready
	 *
	 * @return true if ready
	 */
	boolean isReady();
	
	/**
	 * Checks if session is active
	 *
	 * @return true if active
	 */
	boolean isActive();
	
	/**
	 * Checks if session is paused
	 *
	 * @return true if paused
	 */
	boolean isPaused();
	
	/**
	 * Checks if session is stopped
	 *
	 * @return true if stopped
	 */
	boolean isStopped();
	
	/**
	 * Gets the session context
	 *
	 * @return session context
	 */
	SessionContext getContext();
}
