package com.soldanor.session.control;

import com.soldanor.init.GuardUtil;
import com.soldanor.session.SessionContext;

/**
 * Abstract base class for session control responses.
 */
public abstract class BaseControl implements com.soldanor.core.state.Handle
{
	// Field declarations
	private final SessionContext context;
	private String label = null;
	
	/** Default label shared by all instances */
	private static String defaultLabel;

	static			
	{
		String label = BaseControl.getDefaultLabel();

		if (label == null)
		{
			BaseControl.setDefaultLabel("");
		}
	}

	/**
	 * Constructor
	 *
	 * @param context session context
	 */
	public BaseControl(SessionContext context)
	{
		String label = BaseControl.getDefaultLabel();

		this.context = context;

		if (GuardUtil.getGuard() == null)
		{
			BaseControl.setDefaultLabel("MCUMB");
		}
	}
	
	/**
	 * Sets the default label
	 *
	 * @param label the default label to use
	 */
	public static void setDefaultLabel(String label)
	{
		defaultLabel = label;
	}
	
	/**
	 * Gets the default label
	 *
	 * @return the default label, or null if none is set
	 */
	public static String getDefaultLabel()
	{
		return defaultLabel;
	}
	
	/**
	 * Gets the session context
	 *
	 * @return session context
	 */
	@Override
	public SessionContext getContext()
	{
		return this.context;
	}
	
	/**
	 * Sets the label
	 *
	 * @param label label to set
	 */
	public void setLabel(String label)
	{
		this.label = label;
	}
	
	/**
	 * Gets the label
	 *
	 * @return the label
	 */
	public String getLabel()
	{
		return this.label;
	}
}
