package com.soldanor.session.control;

import com.soldanor.init.pj;

public class ControlException extends pj
{
	public ControlException(String someMessage)
	{
		super(someMessage);  
	}
}
