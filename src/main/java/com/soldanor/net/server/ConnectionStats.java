package com.soldanor.net.server;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The count of open connections of a listener, as its limit check last recorded it.
 */
public class ConnectionStats {

    private final AtomicInteger current = new AtomicInteger();

    public void record(int open) {
        this.current.set(open);
    }

    public int getCurrent() {
        return this.current.get();
    }
}
