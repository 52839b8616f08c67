/*
 * Backs the Guard locking hooks with one fair ReentrantReadWriteLock: reads block until shared
 * access is granted, while writes are attempted once and report failure instead of waiting.
 */
package com.soldanor.h.sequencing;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Guard based on a fair read-write lock.
 */
class ReadWriteGuard extends Guard
{
    private final ReentrantReadWriteLock lock;

    final GuardOwner parent;

    private ReadWriteGuard(GuardOwner parent)
    {
        super(parent, null);

        lock = new ReentrantReadWriteLock(true); // fair
        this.parent = parent;
    }

    @Override
    protected void lockRead()
    {
        lock.readLock().lock();
    }

    @Override
    protected void unlockRead()
    {
        lock.readLock().unlock();
    }

    @Override
    protected boolean tryLockWrite()
    {
        return lock.writeLock().tryLock();
    }
    
    @Override
    protected void unlockWrite()
    {
        lock.writeLock().unlock();
    }

    /**
     * The access argument is ignored; the private constructor passes null to Guard instead.
     */
    ReadWriteGuard(GuardOwner parent, GuardAccess access)
    {
        this(parent);
    }
}
