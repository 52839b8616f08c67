/*
 * Extends AbstractResult so that an outcome can be either a value or an exception of type E1, and
 * passes the outcome to listeners. setException and addListener both synchronize on the queue
 * returned by AbstractResult.getQueue, so storing an outcome and registering a listener cannot
 * interleave. A listener added after the result is resolved is called at once through deliver;
 * otherwise it is queued as a ListenerEntry. The delivering flag is set around each listener call
 * so that delivery does not start again while one is in progress.
 */
package com.soldanor.buffer;

public class FailableResult<RET, E1 extends Exception> extends AbstractResult<RET>
{
    static final boolean assertionsDisabled = !AbstractResult.class.desiredAssertionStatus();
    private E1 exception;
    
    public FailableResult(final String s) {
        super(s);
        this.exception = null;
    }
    
    @Override
    void clear() {
        super.clear();
        this.exception = null;
    }
    
    @Override
    boolean isComplete() {
        // A stored exception counts as completion even when the parent holds no value.
        return this.exception != null || super.isComplete();
    }
    
    static void deliverTo(final FailableResult failableResult, final Listener listener) {
        failableResult.deliver(listener);
    }
    
    public void setException(final E1 exception) {
        synchronized (AbstractResult.getQueue(this)) {
            if (!assertionsDisabled && !AbstractResult.isLockHeld(this)) {
                throw new AssertionError();
            }
            try {
                if (!assertionsDisabled && AbstractResult.isFinished(this)) {
                    throw new AssertionError();
                }
                // Clearing first leaves the exception as the only outcome, with no leftover value
                // from the parent.
                this.clear();
                this.exception = exception;
            }
            finally {
                if (!assertionsDisabled && !AbstractResult.isLockHeld(this)) {
                    throw new AssertionError();
                }
            }
        }
        // Waiters are woken only after the lock is released, so they can take the same lock when
        // they wake.
        AbstractResult.notifyWaiters(this);
    }
    
    private void deliver(final Listener listener) {
        if (AbstractResult.isFinished(this)) {
            return;
        }
        // Skips the call while another delivery is in progress, so a listener that triggers
        // delivery again is not re-entered.
        if (!AbstractResult.isDelivering(this)) {
            try {
                if (!assertionsDisabled && AbstractResult.isBusy(this)) {
                    throw new AssertionError();
                }
                AbstractResult.setDelivering(this, true);
                listener.onResult(this.exception, AbstractResult.getValue(this), AbstractResult.getTag(this));
            }
            finally {
                AbstractResult.setDelivering(this, false);
            }
        }
    }
    
    public void addListener(final Listener listener) {
        final int[] flags = CodecTables.flags();
        synchronized (AbstractResult.getQueue(this)) {
            if (!assertionsDisabled && !AbstractResult.isLockHeld(this)) {
                throw new AssertionError();
            }
            try {
                // A resolved result delivers to the new listener at once; the queue only holds
                // listeners waiting for an outcome.
                if (AbstractResult.isResolved(this)) {
                    if (!assertionsDisabled && !AbstractResult.getQueue(this).isEmpty()) {
                        throw new AssertionError();
                    }
                    this.deliver(listener);
                    if (flags == null) {
                        return;
                    }
                }
                AbstractResult.getQueue(this).add(new ListenerEntry(this, listener));
            }
            finally {
                if (!assertionsDisabled && !AbstractResult.isLockHeld(this)) {
                    throw new AssertionError();
                }
            }
        }
    }
}
