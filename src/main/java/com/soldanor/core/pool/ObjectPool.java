package com.soldanor.core.pool;

/**
 * Lends objects of at least a given size and takes them back for reuse.
 */
public abstract class ObjectPool<T> {

    /** Returns an object of at least {@code size}, from the pool when one fits. */
    public abstract T acquire(int size);

    /** Gives the object back; it is kept for reuse only when {@code reuse} is set and there is room. */
    public abstract void release(T object, boolean reuse);
}
