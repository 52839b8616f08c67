/*
 * Checks an update queue ordered by sequence number. insert places each update by its sequence and
 * keeps equal sequences in arrival order. Both ends can be read, polled and extended, and addLast
 * and pushFront report whether the order still held.
 */
package com.soldanor.buffer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.soldanor.dispatch.UpdateEvent;
import org.junit.jupiter.api.Test;

class UpdateQueueTest {

    /**
     * Minimal UpdateEvent whose name lets the test tell apart updates with equal sequences.
     */
    private static final class Update implements UpdateEvent {
        final long sequence;
        final String name;

        Update(long sequence, String name) {
            this.sequence = sequence;
            this.name = name;
        }

        @Override
        public long getSequence() {
            return sequence;
        }
    }

    /**
     * Polls until null, so the queue is left empty and the names come out in the queue's own
     * order.
     */
    private static List<String> drain(UpdateQueue queue) {
        List<String> names = new ArrayList<>();
        for (UpdateEvent e; (e = queue.poll()) != null;) {
            names.add(((Update) e).name);
        }
        return names;
    }

    @Test
    void updatesComeOutInSequenceOrderAndEqualSequencesInArrivalOrder() {
        UpdateQueue queue = new UpdateQueue("q");
        queue.insert(new Update(3, "3a"));
        queue.insert(new Update(1, "1"));
        queue.insert(new Update(5, "5"));
        queue.insert(new Update(3, "3b"));
        queue.insert(new Update(4, "4"));
        queue.insert(new Update(1, "1b"));
        queue.insert(new Update(5, "5b"));
        queue.insert(new Update(0, "0"));

        assertEquals(8, queue.size());
        // peekFirst gives the lowest sequence, and peekLast the latest arrival of the highest
        // sequence, here 5b, which was inserted after 5.
        assertEquals("0", ((Update) queue.peekFirst()).name);
        assertEquals("5b", ((Update) queue.peekLast()).name);
        // Trace: 1 comes before 1b, and 3a before 3b, exactly as they were inserted, although 3a
        // arrived first of all; the insert is stable.
        assertEquals(List.of("0", "1", "1b", "3a", "3b", "4", "5", "5b"), drain(queue));
        assertTrue(queue.isEmpty());
        // An empty queue answers null to poll and to both peeks instead of throwing.
        assertNull(queue.poll());
        assertNull(queue.peekFirst());
        assertNull(queue.peekLast());
    }

    @Test
    void addingAtEitherEndTellsWhetherTheOrderHolds() {
        UpdateQueue queue = new UpdateQueue("q");
        Update two = new Update(2, "2");
        // addLast returns true while the new sequence is above the last one; 3b equals 3, so it
        // gives false, yet the drain shows it was still added.
        assertTrue(queue.addLast(two));
        assertSame(two, queue.peekLast());
        assertTrue(queue.addLast(new Update(3, "3")));
        assertFalse(queue.addLast(new Update(3, "3b")));
        // pushFront works the same way at the head: 1 is below 2, so true; 1b equals 1, so false,
        // yet it still goes in front of 1.
        assertTrue(queue.pushFront(new Update(1, "1")));
        assertFalse(queue.pushFront(new Update(1, "1b")));

        assertEquals(List.of("1b", "1", "2", "3", "3b"), drain(queue));
        // On an emptied queue a push keeps the order whatever the sequence, even 9.
        assertTrue(queue.pushFront(new Update(9, "9")));
    }
}
