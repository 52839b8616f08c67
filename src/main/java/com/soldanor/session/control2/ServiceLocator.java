package com.soldanor.session.control2;

import com.soldanor.session.control2.l1;
import com.soldanor.session.control2.l4;
import com.soldanor.session.control2.lb;
import com.soldanor.session.control2.lf;
import com.soldanor.session.control2.lu;

public class ServiceLocator
{
	private static final l4 registryFour;
	
	private static final l1 registryOne;
	
	private static final int timeoutMillis;
	
	private final boolean enabledA;

	private final boolean enabledB;
	
	private static final lb registryTwo;

	private static final lu registryThree;
	
	public final lf logger = lf.Q(lf.class, this);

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
		serviceBinder = com.soldanor.b.x.a(ServiceBinder.class);
		registryOne = l1.K(l1.class);
		registryTwo = lb.Q(lb.class);
		registryThree = lu.K(lu.class);
		registryFour = l4.K(l4.class);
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

	
	static l1 getRegistryOne()
	{
		return registryOne;
	}

	
	static int getTimeoutMillis()
	{
		return timeoutMillis;
	}

	
	static lu getRegistryThree()
	{
		return registryThree;
	}


	
	static lb getRegistryTwo()
	{
		return registryTwo;
	}

	
	
	static l4 getRegistryFour()
	{
		return registryFour;
	}
}
