/*
 * Counts, per UpdateListener, how many times it has been registered, in a ConcurrentHashMap whose
 * capacity and load factor come from settings with defaults 16 and 0.75. increment and decrement
 * lock on the listener itself so that reading and writing its count happen as one step, while the
 * map's own thread safety covers the other readers. dispatch sends an update to the registered
 * listeners, and countByFlag and collectNames summarise the listeners by their flag.
 */
package com.soldanor.dispatch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReferenceCounter {
	
	private final ConcurrentHashMap<UpdateListener, Integer> counts;
	
	/**
	 * Counts are boxed Integers; ONE is the shared value stored for a first registration.
	 */
	private static final Integer ONE;
	private static final double loadFactor;
	private static final int initialCapacity;
	
	static {
		// decode the embedded strings, stored as length-prefixed chunks
		final String[] values = new String[2];
		int count = 0;
		final String encoded = "";
		final int length = ""
				.length();
		char chunk = '\u001d';
		int position = -1;
		while (true) {
			position++;
			char[] cs = encoded.substring(position, position + chunk).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 75;
						break;
					case 1:
						key = 57;
						break;
					case 2:
						key = 48;
						break;
					case 3:
						key = 95;
						break;
					case 4:
						key = 113;
						break;
					case 5:
						key = 103;
						break;
					default:
						key = 5;
						break;
				}
				cs[index] = (char) (cs[index] ^ (49 ^ key));
				index++;
			} while (index < cs.length);
			values[count++] = new String(cs).intern();
			if ((position += chunk) < length) {
				chunk = encoded.charAt(position);
				continue;
			}
			break;
		}
		ONE = 1;
		loadFactor = com.soldanor.init.Settings.getDouble(values[1], 0.75d);
		initialCapacity = com.soldanor.init.Settings.getInt(values[0], 16);
	}
	
	public ReferenceCounter(int concurrencyLevel) {
		// Concurrency level is raised to at least 16, e.g. a request of 4 becomes 16 while 32
		// stays 32.
		if (concurrencyLevel < 16)
			concurrencyLevel = 16;
		
		counts = new ConcurrentHashMap<UpdateListener, Integer>(initialCapacity, (float) loadFactor, concurrencyLevel);
	}
	
	public void increment(UpdateListener listener) {
		for (int flags = ControlFlags.mode();;) {
			// Locking on the listener makes the get and put one step for that listener, so two
			// concurrent increments cannot both read the same count; this holds only while
			// decrement locks the same object.
			synchronized (listener) {
				final Integer current = counts.get(listener);
				if (null != current) {
					counts.put(listener, current + 1);
					if (0 != flags)
						break;
				}
				
				counts.put(listener, ONE);
			}
			
			break;
		}
	}
	
	public boolean decrement(UpdateListener listener) {
		final int flags = ControlFlags.level();
		synchronized (listener) {
			final Integer current = counts.get(listener);
			// An unknown listener leaves the map untouched and reports false.
			if (null == current)
				return false;
			
			int count = current;
			if (1 == count) {
				counts.remove(listener);
				if (0 == flags)
					return true;
			}

			counts.put(listener, count - 1);
			return true;
		}
	}
	
	public int dispatch(ItemUpdate update) {
		final int flags = ControlFlags.mode();
		Iterator<UpdateListener> iterator = counts.keySet().iterator();
		int dispatched = 0;
		if (iterator.hasNext()) {
			iterator.next().onUpdate(update);
			dispatched += 1;
			if (flags != 0) {
				while (iterator.hasNext()) {
					iterator.next().onUpdate(update);
					dispatched += 1;
					if (flags == 0)
						break;
				}
				return dispatched;
			}
		}
		return 0;
	}
	
	public boolean isEmpty() {
		return counts.isEmpty();
	}
	
	public int countByFlag(boolean flag) {
		final int flags = ControlFlags.level();
		int total = 0;
		for (Iterator<Map.Entry<UpdateListener, Integer>> entries = counts.entrySet().iterator(); entries.hasNext();) {
			final Map.Entry<UpdateListener, Integer> entry = entries.next();
			// Adds the listener's registration count, not 1, when its flag matches.
			if (flag == entry.getKey().getFlag())
				total += entry.getValue().intValue();
			if (flags != 0)
				break;
		}

		return total;
	}
	
	public ArrayList<String> collectNames(boolean flag) {
		final int initialSize = counts.size();
		final int flags = ControlFlags.mode();
		// Capacity is set ten percent above the current map size, e.g. 50 listeners gives room for
		// 55 names.
		final ArrayList<String> result = new ArrayList<String>(initialSize +	initialSize / 10);
		for (UpdateListener listener : counts.keySet()) {
			if (flag == listener.getFlag())
				result.add(listener.getName());
			if (flags == 0)
				break;
		}

		return result;
	}
}
