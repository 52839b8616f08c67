/*
 * Tests how PendingFuture.cancel treats a future handed in through completeWith. A cancel after
 * the future arrives fails it with a CancellationException whose early flag is false. A cancel
 * before it arrives returns false and fails the future on arrival with early set to true. A future
 * that is already complete keeps its value. Once a future has been given, cancel returns true on
 * every call.
 */
package com.soldanor.scheduling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

class PendingFutureTest {

    /**
     * Each task gets a new Scheduler and Clock and is initialized before use.
     */
    private static PendingFuture started() {
        PendingFuture task = new PendingFuture(new Scheduler(), new Clock());
        task.initialize();
        return task;
    }

    private static CancellationException failureOf(CompletableFuture<?> future) {
        // handle maps the outcome to its failure, so join returns the exception instead of
        // throwing it.
        return (CancellationException) future.handle((value, failure) -> failure).join();
    }

    @Test
    void cancellingFailsThePendingFutureOnce() {
        PendingFuture task = started();
        CompletableFuture<String> pending = new CompletableFuture<>();
        task.completeWith(pending);

        assertTrue(PendingFuture.cancel(task));
        assertFalse(failureOf(pending).early);
        assertEquals("PendingFuture", failureOf(pending).getMessage());
        // A repeated cancel still returns true, and afterwards computeDelay gives 0.
        assertTrue(PendingFuture.cancel(task));
        assertEquals(0, task.computeDelay(() -> "", null));
    }

    @Test
    void aCancelBeforeTheFutureComesFailsItOnArrival() {
        PendingFuture task = started();
        // With no future given yet, cancel returns false each time.
        assertFalse(PendingFuture.cancel(task));
        assertFalse(PendingFuture.cancel(task));

        CompletableFuture<String> late = new CompletableFuture<>();
        task.completeWith(late);
        assertTrue(failureOf(late).early);
        assertTrue(PendingFuture.cancel(task));
    }

    @Test
    void aFutureAlreadyDoneIsLeftAlone() throws Exception {
        PendingFuture task = started();
        CompletableFuture<String> done = CompletableFuture.completedFuture("value");
        task.completeWith(done);
        assertTrue(PendingFuture.cancel(task));
        assertEquals("value", done.get());
    }
}
