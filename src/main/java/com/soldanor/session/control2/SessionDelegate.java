/*
 * Wraps a SessionControl and forwards each SessionControl call unchanged, returning its result and
 * letting its ControlException propagate. It also implements the connection listener contract by
 * passing each connection callback to a ConnectionEvents handler set through setHandler. The two
 * halves share no state: the delegate is fixed at construction, while the handler can be replaced
 * at any time. A handler must be set before any callback arrives, or that callback throws
 * NullPointerException.
 */
package com.soldanor.session.control2;

import com.soldanor.h.SessionData;
import com.soldanor.session.control.ControlException;
import com.soldanor.session.control.SessionControl;

import java.io.IOException;
import java.net.Socket;

public class SessionDelegate implements SessionControl, com.soldanor.h.x.ConnectionListener
{
	private SessionControl delegate;
	
	private ConnectionEvents handler;
	
	public SessionDelegate(SessionControl delegate)
	{
		this.delegate = delegate;
	}
	
	/**
	 * Replaces any earlier handler, so later callbacks go only to the new one.
	 */
	public void setHandler(ConnectionEvents handler)
	{
		this.handler = handler;
	}
	
	/**
	 * The callbacks are final, so subclasses cannot reroute them away from the handler.
	 */
	@Override
	public final void onConnect(com.soldanor.h.ConnectHandler connectHandler)
	{
		handler.onConnect(connectHandler);
	}

	@Override
	public final void onState(com.soldanor.h.StateHandler stateHandler)
	{
		handler.onState(stateHandler);
	}
	
	@Override
	public final void onConnectError(Throwable connectError)
	{
		handler.onConnectError(connectError);
	}
	
	@Override
	public final void onConnectInfo(com.soldanor.e.TransportException connectInfo)
	{
		handler.onConnectInfo(connectInfo);
	}
	
	@Override
	public final void onStateError(IOException stateError)
	{
		handler.onStateError(stateError);
	}
	
	/**
	 * The query methods below return the delegate's values as they are, so their results reflect
	 * the wrapped control's current state.
	 */
	public Integer getSessionId()
	{
		return delegate.getSessionId();
	}
	
	/**
	 * A ControlException from the delegate passes through unwrapped; connect, reconnect and
	 * setLimit behave the same way.
	 */
	public void attach(SessionData data) throws ControlException
	{
		delegate.attach(data);
	}
	
	public void connect() throws ControlException
	{
		delegate.connect();
	}
	
	public long getLastActivity()
	{
		return delegate.getLastActivity();
	}
	
	/**
	 * The deadline arithmetic lives entirely in the delegate, and the value it returns is passed
	 * back untouched.
	 */
	public long extendDeadline(long deadline)
	{
		return delegate.extendDeadline(deadline);
	}
	
	public long scheduleDelay(long timeout)
	{
		return delegate.scheduleDelay(timeout);
	}

	public long getTimeout()
	{
		return delegate.getTimeout();
	}
	
	public long computeBackoff(long delay)
	{
		return delegate.computeBackoff(delay);
	}
	
	public void reconnect() throws ControlException
	{
		delegate.reconnect();
	}
	
	public void setLimit(long limit) throws ControlException
	{
		delegate.setLimit(limit);
	}
	
	public boolean isSupported(int feature)
	{
		return delegate.isSupported(feature);
	}
	
	public boolean isBusy()
	{
		return delegate.isBusy();
	}
	
	public boolean accepts(int expected)
	{
		return delegate.accepts(expected);
	}

	public void reset()
	{
		delegate.reset();
	}
	
	public void setDeadline(long deadline)
	{
		delegate.setDeadline(deadline);
	}
	
	public void flush()
	{
		delegate.flush();
	}
	
	public boolean isAlive()
	{
		return delegate.isAlive();
	}
	
	public boolean supports(com.soldanor.h.x.ControlPolicy policy)
	{
		return delegate.supports(policy);
	}
	
	public boolean matches(com.soldanor.h.x.ControlPolicy policy)
	{
		return delegate.matches(policy);
	}
	
	public boolean isClosed()
	{
		return delegate.isClosed();
	}
	
	/**
	 * Hands the socket straight to the delegate; this class holds no reachability logic.
	 */
	public boolean isReachable(Socket link)
	{
		return delegate.isReachable(link);
	}
}
