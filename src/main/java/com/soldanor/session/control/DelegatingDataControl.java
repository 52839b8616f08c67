package com.soldanor.session.control;

import com.soldanor.metadata.binding.qe;
import com.soldanor.g.t;
import com.soldanor.g.x;
import com.soldanor.g.y;

/**
 * Delegating implementation of the {@link DataControl} interface.
 * 
 * This class wraps an existing DataControl instance and delegates method calls
 * to that instance.
 */
public class DelegatingDataControl implements DataControl
{
	/** Target data control instance to which method calls are delegated. */
	private final DataControl delegate;
	
	/**
	 * Constructs a {@code DelegatingDataControl} instance.
	 * 
	 * @param delegate the target {@link DataControl} instance 
	 *                that calls will be delegated to
	 */
	public DelegatingDataControl(DataControl delegate)
	{
		this.delegate = delegate;
	}
	
	@Override
	public com.soldanor.e.a.e getChannel()
	{
		return delegate.getChannel();
	}
	
	@Override
	public void e(t data, y message)
	{
		delegate.e(data, message);
	}

	@Override
	public void Y(t data, x message)
	{
		delegate.Y(data, message);
	}
	
	@Override
	public void sendUpdate(t target, com.soldanor.f.o.t data)
	{
		delegate.sendUpdate(target, data);
	}

	@Override
	public void sendStatus(t target, com.soldanor.e.g info)
	{
		delegate.sendStatus(target, info);
	}

	@Override
	public void sendError(t source, qe response)
	{
		delegate.sendError(source, response);
	}
	
	@Override
	public void v(t data, String reason)
	{
		delegate.v(data, reason);
	}
	
	@Override
	public void I(t data, Throwable message)
	{
		delegate.I(data, message);
	}
	
	@Override
	public void D(t target)
	{
		delegate.D(target);
	}
	
	@Override
	public void close(t data) throws x
	{
		delegate.close(data);
	}
	
}
