/*
 * TimerTask that, when run, asks the shared session registry to close the session with the stored
 * id, giving an expired cause. A BindingException is caught and dropped, so it never escapes run
 * and the Timer thread keeps running.
 */
package com.soldanor.session.control2;

import com.soldanor.engine.lifecycle.CloseCauses;
import com.soldanor.metadata.binding.BindingException;

import java.util.TimerTask;

class ScheduledSend extends TimerTask
{
	final SessionManager owner;
	
	final String sessionId;
	
	ScheduledSend(SessionManager owner, String sessionId)
	{
		super();
		
		this.owner = owner;
		this.sessionId = sessionId;
	}
	
	public void run()
	{
		try
		{
			SessionManager.getContext().sessions.closeConflictingSession(sessionId, CloseCauses.EXPIRED.create(), true);
		}
		catch (BindingException ex)
		{
			// ignored
		}
	}
}
