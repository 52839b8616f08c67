package com.soldanor.session.control;

import com.soldanor.buffer.ByteBuilder;
import com.soldanor.init.GuardUtil;
import com.soldanor.transport.Packet;

/**
 * Holds the bytes of a packet and a secure flag.
 */
public class ConnectionHolder implements Packet
{
	// Field declarations
	private ByteBuilder data;
	private boolean secure;
	
	/**
	 * Constructor
	 *
	 * @param data the packet's bytes
	 * @param secure security flag
	 */
	public ConnectionHolder(ByteBuilder data, boolean secure)
	{
		String label = BaseControl.getDefaultLabel();
		
		this.data = data;
		this.secure = secure;
		
		if (label == null)
		{
			GuardUtil.setGuard(new int[4]);
		}
	}
	
	/**
	 * Gets the packet's bytes
	 *
	 * @return the packet's bytes
	 */
	@Override
	public ByteBuilder getData()
	{
		return this.data;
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
