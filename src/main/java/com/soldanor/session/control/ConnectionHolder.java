package com.soldanor.session.control;

import com.soldanor.buffer.zv;
import com.soldanor.init.px;

/**
 * Holds a configuration value and a secure flag.
 */
public class ConnectionHolder implements com.soldanor.h.e
{
	// Field declarations
	private zv config;
	private boolean secure;
	
	/**
	 * Constructor
	 *
	 * @param someParams connection parameters
	 * @param someBool security flag
	 */
	public ConnectionHolder(zv someParams, boolean someBool)
	{
		String label = BaseControl.getDefaultLabel();
		
		this.config = someParams;
		this.secure = someBool;
		
		if (label == null)
		{
			px.Z(new int[4]);
		}
	}
	
	/**
	 * Gets the connection parameters
	 *
	 * @return connection parameters
	 */
	@Override
	public zv h()
	{
		return this.config;
	}
	
	/**
	 * Gets the security flag for the connection
	 *
	 * @return security flag
	 */
	@Override
	public boolean L()
	{
		return this.secure;
	}

}
