/*
 * Keeps a process-wide static limit and declares an abstract apply step that each subclass runs
 * over its HashCache.
 */
package com.soldanor.cache;

public abstract class Limits {

	final HashCache store;
	static {
		// The limit is still 0 here, so initialLimit returns 10 and this branch is skipped.
		if (initialLimit() == 0) {
			setLimit(70);
		}
	}
	
	public Limits(HashCache store) {
		this.store = store;
	}
	public static void setLimit(int limit) {
		Limits.limit = limit;
	}
	public static int getLimit() {
		return Limits.limit;
	}
	private static int limit;
	public abstract void apply(boolean underContention);
	public static int initialLimit() {
		return (Limits.getLimit() == 0? 10 : 0);
	}
}
