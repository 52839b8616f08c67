package com.soldanor.common;

import java.util.concurrent.locks.Lock;

/**
 * A lock taken by one owner, released through this handle.
 */
public class LockHandle {

    private final Lock lock;
    public final String owner;

    LockHandle(Lock lock, String owner) {
        this.lock = lock;
        this.owner = owner;
    }

    public void release() {
        lock.unlock();
    }
}
