package com.soldanor.h.sequencing;

/**
 * Protects the state of its owner: many readers at once, one writer when no one reads.
 */
abstract class Guard {

    final GuardOwner owner;
    final GuardAccess access;

    Guard(GuardOwner owner, GuardAccess access) {
        this.owner = owner;
        this.access = access;
    }

    protected abstract void lockRead();

    protected abstract void unlockRead();

    protected abstract boolean tryLockWrite();

    protected abstract void unlockWrite();
}
