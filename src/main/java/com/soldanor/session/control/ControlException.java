/*
 * Checked failure type for session control operations; it carries only a message, which is passed
 * to the base exception.
 */
package com.soldanor.session.control;

import com.soldanor.init.BaseException;

public class ControlException extends BaseException
{
	public ControlException(String message)
	{
		super(message);  
	}
}
