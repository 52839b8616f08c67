package com.soldanor.stats;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A running total that several threads add to.
 */
public class Accumulator {

    private final AtomicLong total = new AtomicLong();

    public void add(long amount) {
        total.addAndGet(amount);
    }

    public long get() {
        return total.get();
    }
}
