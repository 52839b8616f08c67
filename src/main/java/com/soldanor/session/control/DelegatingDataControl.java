package com.soldanor.session.control;

import com.soldanor.metadata.binding.ErrorMessage;
import com.soldanor.g.DataSubscription;
import com.soldanor.g.ListenerException;
import com.soldanor.g.DataMessage;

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
	public com.soldanor.e.a.DataChannel getChannel()
	{
		return delegate.getChannel();
	}
	
	@Override
	public void onMessage(DataSubscription subscription, DataMessage message)
	{
		delegate.onMessage(subscription, message);
	}

	@Override
	public void onError(DataSubscription subscription, ListenerException error)
	{
		delegate.onError(subscription, error);
	}
	
	@Override
	public void sendUpdate(DataSubscription target, com.soldanor.f.o.DataUpdate data)
	{
		delegate.sendUpdate(target, data);
	}

	@Override
	public void sendStatus(DataSubscription target, com.soldanor.e.TransportException info)
	{
		delegate.sendStatus(target, info);
	}

	@Override
	public void sendError(DataSubscription source, ErrorMessage response)
	{
		delegate.sendError(source, response);
	}
	
	@Override
	public void onFailure(DataSubscription subscription, String reason)
	{
		delegate.onFailure(subscription, reason);
	}
	
	@Override
	public void onException(DataSubscription subscription, Throwable error)
	{
		delegate.onException(subscription, error);
	}
	
	@Override
	public void onEnd(DataSubscription target)
	{
		delegate.onEnd(target);
	}
	
	@Override
	public void close(DataSubscription subscription) throws ListenerException
	{
		delegate.close(subscription);
	}
	
}
