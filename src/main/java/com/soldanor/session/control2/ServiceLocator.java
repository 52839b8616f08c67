/*
 * Static access point for session services. At class load it reads an integer timeout setting with
 * a default of 30000. It then fetches the service binder, context registry, subscription and
 * stream dispatchers and session starter from the Registry and keeps each in a static final field
 * for package getters. Instances hold only two flags, opensSubscription and allowsUnauthorized,
 * which are read through static accessors that take the instance. Each instance also has its own
 * logger.
 */
package com.soldanor.session.control2;

import com.soldanor.init.Logger;
import com.soldanor.net.Registry;

public class ServiceLocator
{
	private static final SessionStarter sessionStarter;
	
	private static final ContextRegistry contextRegistry;
	
	private static final int timeoutMillis;
	
	private final boolean opensSubscription;

	private final boolean allowsUnauthorized;
	
	private static final SubscriptionDispatcher subscriptionDispatcher;

	private static final StreamDispatcher streamDispatcher;
	
	/**
	 * Looks up the logger by this class's fully qualified name and binds it to this instance at
	 * construction.
	 */
	public final Logger logger = Logger.lookup(ServiceLocator.class.getName()).bind(this);

	private static final ServiceBinder serviceBinder;
	
	static
	{
		// decode the obfuscated string
		char[] chars = "".toCharArray();
		// Builds the settings key by XOR-ing each character with a mask cycling every seven
		// positions, before interning it for the lookup.
		int i = 0;
		do
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 91;
					break;
				case 1:
					mask = 125;
					break;
				case 2:
					mask = 53;
					break;
				case 3:
					mask = 22;
					break;
				case 4:
					mask = 65;
					break;
				case 5:
					mask = 97;
					break;
				default:
					mask = 126;
					break;
			}
			chars[i] = (char) (chars[i] ^ (88 ^ mask));
			i++;
		}
		while (i < chars.length);
		
		// Passes 30000 as the default argument of the settings lookup.
		timeoutMillis = com.soldanor.init.Settings.getInt(new String(chars).intern(), 30000);
		// These Registry lookups run once per class load in this order. Since the fields are
		// final, the references stay fixed for as long as the class is loaded.
		serviceBinder = Registry.getInstance(ServiceBinder.class);
		contextRegistry = Registry.getInstance(ContextRegistry.class);
		subscriptionDispatcher = Registry.getInstance(SubscriptionDispatcher.class);
		streamDispatcher = Registry.getInstance(StreamDispatcher.class);
		sessionStarter = Registry.getInstance(SessionStarter.class);
	}
	
	public ServiceLocator(boolean opensSubscription, boolean allowsUnauthorized)
	{
		this.opensSubscription = opensSubscription;
		this.allowsUnauthorized = allowsUnauthorized;
	}
	
	/**
	 * Takes the locator explicitly, so package code can read the private flag without an instance
	 * getter; opensSubscription below follows the same pattern.
	 */
	static boolean allowsUnauthorized(ServiceLocator serviceLocator)
	{
		return serviceLocator.allowsUnauthorized;
	}

	
	static boolean opensSubscription(ServiceLocator serviceLocator)
	{
		return serviceLocator.opensSubscription;
	}

	
	static ServiceBinder getServiceBinder()
	{
		return serviceBinder;
	}

	
	static ContextRegistry getContextRegistry()
	{
		return contextRegistry;
	}

	
	static int getTimeoutMillis()
	{
		return timeoutMillis;
	}

	
	static StreamDispatcher getStreamDispatcher()
	{
		return streamDispatcher;
	}


	
	static SubscriptionDispatcher getSubscriptionDispatcher()
	{
		return subscriptionDispatcher;
	}

	
	
	static SessionStarter getSessionStarter()
	{
		return sessionStarter;
	}
}
