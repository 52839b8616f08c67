/*
 * Configuration error type built from either a message or a wrapped exception. It also holds a
 * static string, which its initializer sets when null and which KextAdapterConfInfo reads during
 * construction.
 */
package com.soldanor.kext.providers;

import com.soldanor.init.BaseException;

public class KextConfigurationException extends BaseException {
	private static String configValue;

	static {
		if (getConfigValue() == null) {
			setConfigValue("toWlIb");
		}
	}
	
	public KextConfigurationException(String msg) {
		super(msg);
	}

	public KextConfigurationException(Exception ex) {
		super(ex);
	}

	public static void setConfigValue(String configValue) {
		KextConfigurationException.configValue = configValue;
	}

	public static String getConfigValue() {
		return configValue;
	}
}
