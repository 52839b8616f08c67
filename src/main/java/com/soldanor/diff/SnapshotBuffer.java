package com.soldanor.diff;

import com.soldanor.buffer.UpdateQueue;
import com.soldanor.dispatch.Update;

/**
 * Puts an item's updates back in the order of their numbers, from a first number on, and gives
 * them out one by one as soon as no number is missing before them.
 */
public class SnapshotBuffer {

    private final UpdateQueue queue;
    private long next;

    public SnapshotBuffer(long first) {
        this.queue = new UpdateQueue(Long.toString(first));
        this.next = first;
    }

    public synchronized void add(Update update) throws SenderException {
        if (update.getSequence() < next) {
            throw new SenderException(update.describe());
        }
        queue.insert(update);
    }

    /** The next update in order, or null while it has not come. */
    public synchronized Update poll() throws SenderException {
        Update head = (Update) queue.peekFirst();
        if (head == null || head.getSequence() > next) {
            return null;
        }
        queue.poll();
        if (head.getSequence() < next) {
            throw new SenderException(head.describe());
        }
        next = head.getSequence() + 1;
        return head;
    }

    public synchronized void clear() {
        while (queue.poll() != null) {
            next++;
        }
    }
}
