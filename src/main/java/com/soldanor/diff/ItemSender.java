package com.soldanor.diff;

import com.soldanor.buffer.BufferPool;
import com.soldanor.dispatch.ItemProcessor;
import com.soldanor.dispatch.Update;
import com.soldanor.init.Logger;
import com.soldanor.metadata.binding.ConversionException;
import com.soldanor.metadata.binding.ResolutionException;
import com.soldanor.push.Dispatcher;
import com.soldanor.push.session.Session;
import com.soldanor.push.subscription.Subscription;
import com.soldanor.push.subscription.UpdateListener;

/**
 * Sends the updates of one item of a subscribed table to a session, at the pace the
 * subscription allows.
 */
public abstract class ItemSender {

    protected final Subscription subscription;
    protected final int itemIndex;
    private final BufferPool pool;
    private long scheduledTime;

    protected ItemSender(Subscription subscription, int itemIndex, BufferPool pool) {
        this.subscription = subscription;
        this.itemIndex = itemIndex;
        this.pool = pool;
    }

    public BufferPool getPool() {
        return pool;
    }

    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** The time that comes the given interval after now; now itself for no interval. */
    public long nextTime(long now, long after) {
        return after > 0 ? now + after : now;
    }

    /** Asks for the sender to run again at the given time, or after the given interval. */
    protected void processUpdates(long time, long after) {
        scheduledTime = nextTime(time, after);
    }

    /**
     * Tells the listener of an update the sender takes, and returns the update to queue: the end or the clearing
     * of the item's snapshot as the dispatcher marks it becomes the sender's own marker.
     */
    public Update decodeOrSend(Update update, UpdateListener listener, Logger log) {
        if (listener != null) {
            listener.onUpdate(update);
        }
        if (update instanceof ItemProcessor.SnapshotMarker) {
            return ((ItemProcessor.SnapshotMarker) update).clear ? SnapshotSender.clearSnapshotMarker
                    : SnapshotSender.endOfSnapshotMarker;
        }
        return update;
    }

    /**
     * Hands the pending updates to the dispatcher while one is due, each as a batch of its own, and lets its key
     * go again.
     */
    public void sendPending(Dispatcher dispatcher) {
        while (getPendingCount() > 0 && scheduledTime <= getCurrentTime()) {
            flushTo(dispatcher);
            finishBatch(true);
            processUpdates(getCurrentTime(), 0L);
        }
    }

    public abstract void start(Session session, Logger log);

    public abstract void begin(long key);

    public abstract void logStatus(long now, Logger log);

    public abstract void sendItem(Update item, boolean dropped, UpdateListener listener, Session session, Logger log)
            throws ResolutionException, ConversionException;

    public abstract boolean hasPending();

    public abstract void flushTo(Dispatcher dispatcher);

    public abstract void finishBatch(boolean isLast);

    protected abstract void setWeight(int weight);

    public abstract int getPendingCount();

    protected abstract long getLag();

    public abstract void close();

    public abstract long getDropped();

    public abstract long getDiscarded();

    public abstract long getSkipped();
}
