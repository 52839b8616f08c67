package com.soldanor.session.control;

import com.soldanor.buffer.ByteBuilder;
import com.soldanor.init.GuardUtil;
import com.soldanor.transport.Packet;

/**
 * Holds a configuration value and a secure flag.
 */
public class ConnectionHolder implements Packet
{
	// Field declarations
	private ByteBuilder config;
	private boolean secure;
	
	/**
	 * Constructor
	 *
	 * @param someParams connection parameters
	 * @param someBool security flag
	 */
	public ConnectionHolder(ByteBuilder someParams, boolean someBool)
	{
		String label = BaseControl.getDefaultLabel();
		
		this.config = someParams;
		this.secure = someBool;
		
		if (label == null)
		{
			GuardUtil.setGuard(new int[4]);
		}
	}
	
	/**
	 * Gets the connection parameters
	 *
	 * @return connection parameters
	 */
	@Override
	public ByteBuilder getData()
	{
		return this.config;
	}
	
	/**
	 * Gets the security flag for the connection
	 *
	 * @return security flag
	 */
	@Override
	public boolean isSecure()
	{
		return this.secure;
	}

}
