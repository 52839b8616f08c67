/*
 * Immutable record of an adapter's id, class name and configuration DOM element. Equality and hash
 * code depend only on the id, so entries with the same id collide in sets and maps.
 */
package com.soldanor.kext.providers;

import com.soldanor.init.GuardUtil;

import org.w3c.dom.Element;

public class KextAdapterConfInfo {
	private final String id;
	private final String className;
	private final Element configElem;
	
	public KextAdapterConfInfo(String id, String className, Element configElem) {
		// Reading the exception's static value also triggers that class's initialization. If the
		// value is still null, guard values are set after the fields are assigned.
		String guard = KextConfigurationException.getConfigValue();
		this.id = id;
		this.className = className;
		this.configElem = configElem;
		if (guard == null)
			GuardUtil.setGuardValues(new int[3]);
	}

	public String getId() {
		return this.id;
	}
	
	public String getClassName() {
		return this.className;
	}
	
	public Element getConfigElem() {
		return this.configElem;
	}
	
	@Override
	public final boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof KextAdapterConfInfo))
			return false;
		// A null id throws NullPointerException here, as it does in hashCode.
		return this.id.equals(((KextAdapterConfInfo) obj).id);
	}
	
	@Override
	public int hashCode() {
		return this.id.hashCode();
	}
}
