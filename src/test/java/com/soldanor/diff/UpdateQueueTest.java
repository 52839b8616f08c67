/*
 * Checks when a queue hands out its updates. A key held after a take makes later updates wait
 * until the time given at its release. Snapshot markers with sequence -1 are taken in the order
 * they were added.
 */
package com.soldanor.diff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.dispatch.MultipleUpdate;
import com.soldanor.dispatch.SingleUpdate;
import com.soldanor.dispatch.Update;
import com.soldanor.interfaces.metadata.Mode;

import org.junit.jupiter.api.Test;

class UpdateQueueTest {

    @Test
    void aSenderIsDueAgainWhenAHeldKeyWithUpdatesWaitingIsFreed() {
        UpdateQueue queue = new UpdateQueue(false);
        Update first = new SingleUpdate(null, 1, Mode.COMMAND);
        queue.add(first);
        // take(0) gives the update, and release("", 500) frees the key with time 500; with nothing
        // waiting, the next time stays 0.
        assertSame(first, queue.take(0));
        queue.release("", 500);
        assertEquals(0, queue.getNextTime());

        queue.add(new SingleUpdate(null, 2, Mode.COMMAND));
        // The new update is due at 500, so a peek at 499 finds nothing.
        assertEquals(500, queue.getNextTime());
        assertNull(queue.peek(499));
    }

    /** The markers as SnapshotSender builds them: a clear after an end of snapshot is given out in turn. */
    @Test
    void aMarkerAfterAnEndOfSnapshotIsTakenInTurn() {
        UpdateQueue queue = new UpdateQueue(false);
        Update end = new SingleUpdate(null, -1L, Mode.COMMAND);
        Update clear = new MultipleUpdate(null, -1L, Mode.COMMAND, new Update[0]);
        queue.add(end);
        assertSame(end, queue.take(0));
        queue.add(clear);
        // The clear marker comes out right after the end marker, and the queue is then empty.
        assertSame(clear, queue.take(0));
        assertTrue(queue.isEmpty());
    }
}
