package com.soldanor.session.control2;

import com.soldanor.init.Logger;
import com.soldanor.net.Registry;

public class ServiceLocator
{
	private static final SessionStarter registryFour;
	
	private static final ContextRegistry registryOne;
	
	private static final int timeoutMillis;
	
	private final boolean enabledA;

	private final boolean enabledB;
	
	private static final SubscriptionDispatcher registryTwo;

	private static final StreamDispatcher registryThree;
	
	public final Logger logger = Logger.lookup(ServiceLocator.class.getName()).bind(this);

	private static final ServiceBinder serviceBinder;
	
	static
	{
		// decode the obfuscated string
		char[] chars = "".toCharArray();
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
		
		timeoutMillis = com.soldanor.init.Settings.getInt(new String(chars).intern(), 30000);
		serviceBinder = Registry.getInstance(ServiceBinder.class);
		registryOne = Registry.getInstance(ContextRegistry.class);
		registryTwo = Registry.getInstance(SubscriptionDispatcher.class);
		registryThree = Registry.getInstance(StreamDispatcher.class);
		registryFour = Registry.getInstance(SessionStarter.class);
	}
	
	public ServiceLocator(boolean enabledA, boolean enabledB)
	{
		this.enabledA = enabledA;
		this.enabledB = enabledB;
	}
	
	static boolean isEnabledB(ServiceLocator serviceLocator)
	{
		return serviceLocator.enabledB;
	}

	
	static boolean isEnabledA(ServiceLocator serviceLocator)
	{
		return serviceLocator.enabledA;
	}

	
	static ServiceBinder getServiceBinder()
	{
		return serviceBinder;
	}

	
	static ContextRegistry getRegistryOne()
	{
		return registryOne;
	}

	
	static int getTimeoutMillis()
	{
		return timeoutMillis;
	}

	
	static StreamDispatcher getRegistryThree()
	{
		return registryThree;
	}


	
	static SubscriptionDispatcher getRegistryTwo()
	{
		return registryTwo;
	}

	
	
	static SessionStarter getRegistryFour()
	{
		return registryFour;
	}
}
