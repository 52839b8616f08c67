package com.soldanor.cache;

import java.util.concurrent.locks.ReentrantLock;

public interface Lockable {
	/**
	 * Callers lock and unlock this lock directly.
	 */
	public ReentrantLock getLock();
	public boolean isLocked();
}
