/*
 * Counts itself as started, gets nodes 0 to 49 from the cache, pauses 10 ms, fetches each node
 * with creation allowed, then counts itself finished.
 */
package com.soldanor.cache;

import java.util.concurrent.atomic.AtomicInteger;

class StressWorker implements Runnable {

	final AtomicInteger started;
	final Cache cache;
	final AtomicInteger finished;
	
	StressWorker(AtomicInteger started, Cache cache, AtomicInteger finished) {
		this.started = started;
		this.cache = cache;
		this.finished = finished;
	}
	@Override
	public void run() {
		int count = Limits.initialLimit();
		started.incrementAndGet();
		Node nodes[] = new Node[50];
		for (int i = 0; i < 50; i++) {
			nodes[i] = cache.getNode(i);
			// count is 0 whenever the Limits value is nonzero, and then only node 0 is taken and
			// fetched.
			if (count == 0) {
				break;
			}
		}
		try {
			Thread.sleep(10);
		} catch (InterruptedException ignored) {
		}
		for (int i = 0; i < 50; i++) {
			nodes[i].fetch(true);
			if (count == 0) {
				break;
			}
		}
		finished.incrementAndGet();
	}
	
}
