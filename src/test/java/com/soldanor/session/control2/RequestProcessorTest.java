/*
 * Drives an anonymous RequestProcessor over a streaming sink whose connection records its calls.
 * Each test passes a scheduler function that receives any task process hands off. The tests check
 * whether the request is submitted with a listener, that the stream is flushed even when
 * scheduling fails, and what gets scheduled.
 */
package com.soldanor.session.control2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.common.Priority;
import com.soldanor.core.task.Task;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RequestProcessorTest {

    private final SinkTest.RecordingConnection connection = new SinkTest.RecordingConnection();
    private final SinkTest.StreamingSink sink = new SinkTest.StreamingSink(connection);
    private final RequestParams params = new RequestParams(null, null, null, null, true, sink, null, 0, null);
    private final RequestProcessor processor = new RequestProcessor(params) { };
    private final List<Task<?>> scheduled = new ArrayList<>();

    @Test
    void requestIsSubmittedThenTheRestIsScheduledAndTheStreamFlushed() throws Exception {
        // With -1 as the second argument the request is submitted without a listener; the rest is
        // scheduled as a DeferredCall on this processor at NORMAL priority, and process returns
        // the scheduler's null.
        assertNull(processor.process(sink, -1, task -> {
            scheduled.add(task);
            return null;
        }));
        assertEquals(List.of("submit false", "flush"), connection.calls);
        assertTrue(scheduled.get(0) instanceof DeferredCall);
        assertSame(processor, scheduled.get(0).target);
        assertEquals(Priority.NORMAL, scheduled.get(0).priority);
    }

    @Test
    void listenerOfARefusedConditionalRequestGoesBackToThePool() throws Exception {
        connection.accept = false;
        // With 0 the submit carries a listener. Because the connection refuses it, that listener
        // goes back to a pool: the next createListener for the same params and sink returns it,
        // and a further call returns a different one.
        processor.process(sink, 0, task -> null);
        assertEquals(List.of("submit true", "flush"), connection.calls);
        assertSame(connection.lastListener, RequestParams.createListener(params, sink, 1));
        assertTrue(connection.lastListener != RequestParams.createListener(params, sink, 1));
    }

    @Test
    void streamIsFlushedWhenTheRequestFails() {
        // An exception from the scheduler propagates out of process, yet the flush still follows
        // the submit.
        assertThrows(IllegalStateException.class, () -> processor.process(sink, -1, task -> {
            throw new IllegalStateException("closed");
        }));
        assertEquals(List.of("submit false", "flush"), connection.calls);
    }
}
