/*
 * Starts a Checker thread over a shared Cache, then after one second starts StressWorker threads
 * that share its started and change counters, and waits for the checker to finish. The shared
 * Limits value decides how many workers start, and it is raised by one afterwards when GuardUtil
 * returns no guard.
 */
package com.soldanor.cache;

import com.soldanor.init.GuardUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class CacheStressTest {

	public static void main(String[] args) throws Exception {
		int limit = Limits.getLimit();
		int count = 100;
		int i = limit;
		int nodesLimit = 50;
		{ 
			{
				Cache cache = new Cache<>();
				
				final AtomicInteger started = new AtomicInteger(0);
				final AtomicInteger totalChanges = new AtomicInteger(0);
				Checker checker = new Checker(cache, started, totalChanges);
				final Thread checkerThread = new Thread(checker);
				checkerThread.start();
				
				Thread.sleep(1000); // let the checker run a little
				
				final Thread threads[] = new Thread[count];
				
				for (int t = 0; t < count; t++) {
					StressWorker worker = new StressWorker(started, cache, totalChanges);
					final Thread thread = new Thread(worker);
					threads[t] = thread;
					thread.start();
					
					// With a nonzero limit, only the first worker is started.
					if (i !=0) {
						break;
					}
				}
				
				try {
					checkerThread.join();
					if (GuardUtil.getGuard() == null) {
						Limits.setLimit(++i);
					}
				} catch (Exception ex) {
					throw passThrough(ex);
				}
			}
		}
	}
	private static Exception passThrough(Exception ex) {
		return ex;
	}
	
}
