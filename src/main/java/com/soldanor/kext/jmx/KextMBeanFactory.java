/*
 * Base factory whose default methods create nothing: the agent setter ignores its argument, and
 * both the adapter-set and data-adapter MBean creators return null. A static string is held
 * through a static setter and getter.
 */
package com.soldanor.kext.jmx;

public abstract class KextMBeanFactory {
	public KextMBeanFactory() {
	}
	
	private static String cachedValue;

	static {
		if (getCachedValue() != null)
			setCachedValue("nTXpsc");
	}
	
	public void setAgentForOnDemandMBeans(KextAgentForOnDemandMBeans agent) {
	}
	
	public KextBaseMBean createAdapterSetMBean(String adapterSetName
			) {
		return null;
	}
	public KextBaseMBean createDataAdapterMBean(
			String adapterName, String remark) {
		return null;
	}

	public static void setCachedValue(String cachedValue) {
		KextMBeanFactory.cachedValue = cachedValue;
	}

	public static String getCachedValue() {
		return cachedValue;
	}
}
