/*
 * Runs in its own thread, calling the shared cache's verify about every 5 ms while workers append
 * to it, and prints a summary and returns once the started and finished counters shared with the
 * workers agree.
 */
package com.soldanor.cache;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Checks the cache's list while workers use it, and ends once every worker that
 * started has finished.
 */
class Checker implements Runnable {

    final Cache cache;
    final AtomicInteger started;
    final AtomicInteger finished;

    Checker(Cache cache, AtomicInteger started, AtomicInteger finished) {
        this.cache = cache;
        this.started = started;
        this.finished = finished;
    }

    @Override
    public void run() {
        int rounds = 0;
        while (true) {
            // Read before verify, so the last round checks the list after every worker has
            // finished; requiring started above 0 keeps it from stopping before any worker began.
            boolean done = started.get() > 0 && finished.get() == started.get();
            int nodes = cache.verify();
            rounds++;
            if (done) {
                System.out.println("checked " + rounds + " times: " + nodes + " nodes, "
                        + finished.get() + " of " + started.get() + " workers finished");
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
