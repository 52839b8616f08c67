package com.soldanor.session.control2;

import com.soldanor.metadata.binding.qr;
import com.soldanor.session.control2.v;

import java.util.TimerTask;

class ScheduledSend extends TimerTask
{
	final v owner;
	
	final String sessionId;
	
	ScheduledSend(v owner, String sessionId)
	{
		super();
		
		this.owner = owner;
		this.sessionId = sessionId;
	}
	
	public void run()
	{
		try
		{
			v.y().O.h(sessionId, com.soldanor.h.x.t.e.Q(), true);
		}
		catch (qr ex)
		{
			// ignored
		}
	}
}
