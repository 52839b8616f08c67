/*
 * Gives each thread its own ProviderHolder, created on first use for the shared StatisticsHost.
 */
package com.soldanor.cache;

class OwnerThreadLocal extends ThreadLocal<ProviderHolder> {
	final StatisticsHost owner;
	OwnerThreadLocal(StatisticsHost owner) {
		this.owner = owner;
	}

	@Override
	protected ProviderHolder initialValue() {
		return new ProviderHolder(owner, null);
	}
}
