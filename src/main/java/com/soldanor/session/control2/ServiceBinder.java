/*
 * Service container whose name is computed once at class load. Building one requests loading of
 * SessionContext and SessionStarter. The public channel field exposes the inherited services map
 * under another name.
 */
package com.soldanor.session.control2;

import com.soldanor.streaming.ServiceContainer;
import com.soldanor.streaming.ServiceException;

import java.util.Map;

public class ServiceBinder extends ServiceContainer
{
	public final Map<Class<?>, Object> channel = services;
	
	private static final String name;
	
	/**
	 * Builds the container name by XOR-ing each character with a mask that cycles every seven
	 * positions, then interns the result.
	 */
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
					mask = 89;
					break;
				case 1:
					mask = 84;
					break;
				case 2:
					mask = 50;
					break;
				case 3:
					mask = 66;
					break;
				case 4:
					mask = 66;
					break;
				case 5:
					mask = 62;
					break;
				default:
					mask = 99;
					break;
			}
			chars[i] = (char) (chars[i] ^ (16 ^ mask));
			i++;
		}
		while (i < chars.length);
		
		name = new String(chars).intern();
	}
	
	public ServiceBinder() throws ServiceException
	{
		// The static name is already set before this super call, because class initialization runs
		// first.
		super(name);
		
		requestLoad(SessionContext.class);
		requestLoad(SessionStarter.class);
	}
}
