/*
 * Tests TaskQueue over a SessionHost whose sink records each call as a string. Slots may be filled
 * in any order, and the queue is ready only when every slot holds an outcome. runAll then delivers
 * the outcomes to the sink in slot order. Clearing a slot makes the queue not ready again, while
 * calls that a slot does not hold pass straight to the sink.
 */
package com.soldanor.push.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.core.state.Handle;
import com.soldanor.e.MessageSession;
import com.soldanor.push.SessionHost;
import com.soldanor.session.control.LogSink;
import com.soldanor.subscription.ErrorType;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TaskQueueTest {

    /** The session's sink, which records what reaches it. */
    private static final class Sink implements LogSink {
        final List<String> received = new ArrayList<>();

        public boolean isEmpty() { return received.isEmpty(); }
        public boolean isConnected() { return true; }
        public void setState(String newState, boolean forced) { received.add("state " + newState); }
        public void log(String message) { received.add("log " + message); }
        public void submitRequest(Handle request) { received.add("request"); }
        public void sendMessage(MessageSession session, String message) { received.add("message " + message); }
        public void submitItem(ErrorType errorType, String key) { received.add(errorType + " " + key); }
        public void sendItem(String type, ErrorType value, String marker) { received.add("item " + type); }
        public void clear() { received.clear(); }
    }

    @Test
    void outcomesAreDeliveredInSlotOrderOnceEverySlotIsFilled() {
        Sink sink = new Sink();
        TaskQueue queue = new TaskQueue(new SessionHost(sink), 3);
        // Slots are filled in the order 2, 0, 1, and the queue is not ready until slot 1 is
        // filled.
        queue.getSlot(2).submitItem(ErrorType.DUPLICATE, "c");
        queue.getSlot(0).submitItem(ErrorType.OUTDATED, "a");
        assertFalse(queue.isReady());
        queue.getSlot(1).submitItem(ErrorType.skippedRange(3), "b");
        assertTrue(queue.isReady());
        // Even a ready queue delivers nothing until runAll is called.
        assertTrue(sink.received.isEmpty());

        queue.runAll();
        // Outcomes arrive by slot index, not by the order they were submitted; skippedRange(3)
        // prints as "SKIPPED(3)".
        assertEquals(List.of("OUTDATED a", "SKIPPED(3) b", "DUPLICATE c"), sink.received);
    }

    @Test
    void clearedSlotHoldsBackTheQueue() {
        Sink sink = new Sink();
        TaskQueue queue = new TaskQueue(new SessionHost(sink), 2);
        LogSink first = queue.getSlot(0);
        first.submitItem(ErrorType.OUTDATED, "a");
        queue.getSlot(1).submitItem(ErrorType.OUTDATED, "b");
        // Clearing slot 0 empties it and makes the queue not ready again, even though slot 1 is
        // still filled.
        first.clear();
        assertTrue(first.isEmpty());
        assertFalse(queue.isReady());
        assertTrue(sink.received.isEmpty());
        // what a slot does not hold goes to the session's sink at once
        first.log("note");
        assertEquals(List.of("log note"), sink.received);
    }
}
