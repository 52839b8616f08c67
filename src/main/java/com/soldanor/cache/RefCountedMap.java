package com.soldanor.cache;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

/*
 * This object can be used to maintain a collection of values referenced by a number of objects,
 * and to remove it when the last reference is removed. A new value is automatically added when
 * it is first refcounted, and it is removed when its refcount reaches zero. 
 */
public class RefCountedMap<Value> {

	/**
	 * Keys are the values themselves, so values must keep stable equals and hashCode while held.
	 */
	private final ConcurrentHashMap<Value, RefCountedValue> map;
	/**
	 * The checks below run only when assertions are enabled for this class.
	 */
	static final boolean assertionsDisabled = !RefCountedMap.class.desiredAssertionStatus();

	/**
	 * @see java.util.concurrent.ConcurrentHashMap#ConcurrentHashMap()
	 */
	public RefCountedMap() {
		map = new ConcurrentHashMap<Value, RefCountedValue>();
	}
	/**
	 * @param initialCapacity
	 * @param loadFactor
	 * @param concurrencyLevel
	 * @see java.util.concurrent.ConcurrentHashMap#ConcurrentHashMap(int, float, int)
	 */
	public RefCountedMap(int initialCapacity, float loadFactor,
			int concurrencyLevel) {
		map = new ConcurrentHashMap<Value, RefCountedValue>(initialCapacity, loadFactor, concurrencyLevel);
	}
	/*
	 * Acquires an reference to  the given value, incrementing the reference count; if the value is not present in the reference counted map, it is inserted

	 * @return the value already held in the map if it was present before the acquire was called, or null if it was not present
	 * in the reference counted map.
	 * */
	
	public Value acquire(Value value) {
		RefCountedValue holder = null;
		// Repeats until a live holder is found or a new one is installed.
		while (true) {
			holder = map.get(value);
			if (holder == null) {
				final RefCountedValue newHolder = new RefCountedValue(this, value); 
				// Only one thread can install a holder for a value; losers reuse the winner's
				// holder.
				final RefCountedValue oldHolder = map.putIfAbsent(value, newHolder);
				if (oldHolder == null) {
					// Null tells the caller its value is now the held one.
					return null;
				}
				// Otherwise, we lost the putIfAbsent race. Our new holder was not installed. 
				// Let's get the winner and proceed normally.
				holder = oldHolder;
			}  

			// Retries when another thread changes the count between the read and the
			// compareAndSet.
			while (true) {
				// Obtain the refcount value
				int c = holder.refCount.get();
				if (!assertionsDisabled && c<0) throw new AssertionError();
				// A count of zero is never raised again, so this holder must be dropped and the
				// map re-read.
				if (c == 0) {
					// the holder got invalidated by another thread. We must hunt for a new one
					break;
				} 
				if (holder.refCount.compareAndSet(c, c+1)) {
					// We successfully incremented the refcount of the holder
					return (Value)holder.value;
				} 
			}
		}
	}
	
	/*
	 * Releases the given value, decrementing the reference count; if the new refcount reaches zero, the value is removed
	 * from the reference counted map.
	 * @return true if the value was removed; false if it was not present, or its reference count is still >0
	 */
	public boolean release(Value value) {
		RefCountedValue holder = map.get(value);
		if (holder == null) {
			// With assertions disabled, releasing an absent value just returns false.
			if (!assertionsDisabled) throw new AssertionError();
		} else {
			int c = holder.refCount.decrementAndGet();
			if (!assertionsDisabled && c < 0) throw new AssertionError();
			// Only the thread that takes the count to zero removes the entry.
			if (c == 0) {
				map.remove(value);
				return true;
			}
		}
		return false;
	}

	private int size() {
		return map.size();
	}

	/*
	 * @return the set of the objects currently in the map
	 */
	public Collection<Value> keys() {
		// Read-only view that tracks later changes to the map.
		return Collections.unmodifiableCollection(map.keySet());
	}
	
}
