package com.soldanor.buffer;

import java.util.ArrayList;

/**
 * The outcome of a piece of work that listeners wait for: a value with a tag once it is known.
 * The queue of waiting listeners is also the lock that guards the outcome.
 */
public abstract class AbstractResult<RET> {

    private final String name;
    private final ArrayList<ListenerEntry> queue = new ArrayList<>();
    private RET value;
    private Object tag;
    private boolean hasValue;
    private boolean finished;
    private boolean delivering;

    protected AbstractResult(String name) {
        this.name = name;
    }

    void clear() {
        value = null;
        tag = null;
        hasValue = false;
    }

    boolean isComplete() {
        return hasValue;
    }

    static ArrayList<ListenerEntry> getQueue(AbstractResult<?> r) {
        return r.queue;
    }

    static boolean isLockHeld(AbstractResult<?> r) {
        return Thread.holdsLock(r.queue);
    }

    static boolean isFinished(AbstractResult<?> r) {
        return r.finished;
    }

    static boolean isDelivering(AbstractResult<?> r) {
        return r.delivering;
    }

    static void setDelivering(AbstractResult<?> r, boolean delivering) {
        r.delivering = delivering;
    }

    static boolean isBusy(AbstractResult<?> r) {
        return r.delivering;
    }

    static boolean isResolved(AbstractResult<?> r) {
        return r.isComplete();
    }

    static Object getValue(AbstractResult<?> r) {
        return r.value;
    }

    static Object getTag(AbstractResult<?> r) {
        return r.tag;
    }

    /** Hands the outcome to the listeners that were waiting for it and wakes the waiting threads. */
    static void notifyWaiters(AbstractResult<?> r) {
        ListenerEntry[] waiting;
        synchronized (r.queue) {
            waiting = r.queue.toArray(new ListenerEntry[0]);
            r.queue.clear();
            r.queue.notifyAll();
        }
        for (ListenerEntry entry : waiting) {
            entry.deliver();
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
