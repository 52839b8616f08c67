package com.soldanor.common;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The server-wide locks, taken by name.
 */
public enum Locks {
    SESSIONS;

    private final Lock lock = new ReentrantLock();

    public Lock get() {
        return lock;
    }

    /** Takes the lock, waiting for it; the handle releases it. */
    public static LockHandle acquire(Lock lock, String owner) {
        lock.lock();
        return new LockHandle(lock, owner);
    }
}
