package com.soldanor.session.control;

import com.soldanor.e.MessageSession;
import com.soldanor.subscription.ErrorType;

/**
 * Sink interface
 */
public interface LogSink
{
	// Status check methods
	
	boolean isEmpty();
	
	boolean isConnected();
	
	// Data submission methods
	
	/**
	 * Sets the sink state
	 *
	 * @param newState new state
	 * @param forced forced flag
	 */
	void setState(String newState, boolean forced);
	
	void log(String message);
	
	/**
	 * Submits a request to the sink
	 *
	 * @param request request
	 */
	void submitRequest(com.soldanor.core.state.Handle request);
	
	void sendMessage(MessageSession session, String message);
	
	void submitItem(ErrorType errorType, String message);
	
	void sendItem(String type, ErrorType value, String marker);
	
	/**
	 * Clears the sink buffer
	 */
	void clear();
}
