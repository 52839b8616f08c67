/*
 * Pairs a value with an atomic reference count that starts at 1 for its creator, and records its
 * RefCountedMap.
 */
package com.soldanor.cache;

import java.util.concurrent.atomic.AtomicInteger;

class RefHolder {
	public Object value;
	public AtomicInteger refCount;
	final RefCountedMap owner;
	public RefHolder(RefCountedMap registry, Object value) {
		this.owner = registry;
		this.refCount = new AtomicInteger(1);
		this.value = value;
	}
};
