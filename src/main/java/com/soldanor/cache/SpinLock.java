/*
 * A busy-waiting lock on one AtomicBoolean: lock spins on compare-and-set from false to true, and
 * unlock clears the flag.
 */
package com.soldanor.cache;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SpinLock {
	private AtomicBoolean locked = new AtomicBoolean(false);
	public void lock() {
		while (!locked.compareAndSet(false, true))
			;
	}
	public boolean tryLock() {
		return locked.compareAndSet(false, true);
	}
	public void unlock() {
		locked.set(false);
	}
	
}
