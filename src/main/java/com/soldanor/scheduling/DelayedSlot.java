/*
 * offer swaps a node into head and records plannedTime, and only when the slot was empty does it
 * request a run through the inherited scheduleAt. fire hands the node to trigger once its deadline
 * has passed, and poll can take it earlier. Both swap the node for the shared sentinel by
 * compare-and-set, so a node is handed out at most once. expire then either resets a sentinel slot
 * to null or returns the deadline of a node offered in the meantime.
 */
package com.soldanor.scheduling;

import com.soldanor.buffer.AccessMarker;
import com.soldanor.executor.Task;
import com.soldanor.engine.scheduling.executor.TaskGroup;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Holds at most one pending node and hands it over once its planned time has passed.
 */
class DelayedSlot extends Task implements Cancellable {
    /**
     * Planned time of the latest offered node, checked by fire and returned by expire.
     */
    private long deadline;
    /**
     * Delay passed to trigger when fire hands the node over.
     */
    private long nextDelay;
    /**
     * -1 while no run is pending for this slot.
     */
    private volatile long scheduledTime = -1;
    private volatile Node head = null;
    /**
     * Marks a taken node whose scheduled run has not yet expired.
     */
    private static Node sentinel = new SentinelNode();
    private static final AtomicReferenceFieldUpdater<DelayedSlot, Node> VALUE_UPDATER = AtomicReferenceFieldUpdater
            .newUpdater(DelayedSlot.class, Node.class, "");

    private DelayedSlot(TaskGroup group) {
        super(group, false);
    }

    DelayedSlot(TaskGroup group, AccessMarker token) {
        this(group);
    }

    @Override
    public boolean offer(Node item, long accurateDelay, long plannedTime) {
      String log = Context.mode();
      check: {
        if (head == sentinel) {
            long bound = scheduledTime != -1 ? (log != null ? scheduledTime : deadline) : deadline;
            // With bound 500 and plannedTime 400, the node is refused with false; with plannedTime
            // 600, it replaces the sentinel without a new scheduleAt call.
            if (bound > plannedTime) {
                return false;
            }
            if (log != null)
                break check;
        }
        assert head == null;
      }
        deadline = plannedTime;
        nextDelay = accurateDelay;
        Node old = VALUE_UPDATER.getAndSet(this, item);
        if (old == null) {
            scheduledTime = plannedTime;
            scheduleAt(plannedTime);
            if (log != null)
                return true;
        }
        assert old == sentinel;
        return true;
    }

    @Override
    public Node poll() {
        Node current = head;
        if (current == sentinel) {
            return null;
        }
        if (current != null) {
            // Losing the compare-and-set means fire or another poll took the node first, so
            // nothing is returned.
            if (VALUE_UPDATER.compareAndSet(this, current, sentinel)) {
                return current;
            } else {
                assert head == null || head == sentinel;
                return null;
            }
        }
        return null;
    }

    @Override
    public boolean hasValue() {
        Node h = head;
        return h != null && h != sentinel;
    }

    @Override
    public long expire() {
        assert head != null;
        assert scheduledTime != -1;
        assert System.currentTimeMillis() >= scheduledTime;
        scheduledTime = -1;
        // A sentinel head means nothing arrived since the hand-over, so the slot empties;
        // otherwise the waiting node's deadline is returned.
        if (!VALUE_UPDATER.compareAndSet(this, sentinel, null)) {
            return scheduledTime = deadline;
        }
        return -1;
    }

    @Override
    public void fire() {
        assert head != null;
        assert scheduledTime != -1;
        assert System.currentTimeMillis() >= scheduledTime;
        Node h = head;
        if (h == sentinel) {
            return;
        }
        long delay = nextDelay;
        // A node whose deadline is still ahead is left in place; otherwise only the caller that
        // wins the compare-and-set calls trigger.
        if (deadline > System.currentTimeMillis()) {
            if (head != h) {
                return;
            }
        } else {
            if (VALUE_UPDATER.compareAndSet(this, h, sentinel)) {
                h.trigger(delay);
                return;
            }
        }
    }

    @Override
    public void cleanup() {}

}
