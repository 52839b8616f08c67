/*
 * Checks subscribing listeners to an item session. The first subscription activates the item at
 * its provider and later ones reuse it. A refused activation resets the session, so the next
 * subscriber tries again. Each SubscribeTask runs straight away on the calling thread, and a last
 * test shows a task runner going on after a task throws.
 */
package com.soldanor.dispatch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.data.subscription.DataProvider;
import com.soldanor.data.subscription.Subscription;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.metadata.binding.ProviderException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class SubscribeTaskTest {

    /** An item session that counts its activations and fails them while told to. */
    private static final class CountingSession implements ItemSession {
        boolean failing;
        boolean ready;
        int activations;
        int resets;

        @Override public DataProvider getDataProvider() { return null; }
        @Override public ItemContext getContext() { return null; }
        @Override public void update(long id, Object value, ItemContext context) { }
        @Override public void remove(long id) { }
        @Override public void subscribe(ItemUpdate update) { }
        @Override public void close() { }
        @Override public boolean isActive() { return true; }
        /**
         * reset clears ready, so a later subscribe sees the session as not ready and activates it
         * again.
         */
        @Override public void reset() { resets++; ready = false; }
        @Override public void start() { }
        @Override public boolean isReady() { return ready; }
        @Override public String getName() { return "item1"; }

        /**
         * While failing is set, the ProviderException is thrown before ready is set, so ready
         * stays false.
         */
        @Override
        public void activate() {
            activations++;
            if (failing) {
                throw new ProviderException("refused");
            }
            ready = true;
        }
    }

    /**
     * A listener that ignores updates and is told apart only by its name.
     */
    private static UpdateListener listener(String name) {
        return new UpdateListener() {
            @Override public void onUpdate(ItemUpdate update) { }
            @Override public boolean getFlag() { return true; }
            @Override public String getName() { return name; }
        };
    }

    /**
     * run is called directly, so the task's effects can be seen as soon as this returns.
     */
    private static void subscribe(CountingSession session, String listener) {
        new SubscribeTask(null, new SubscriptionExecutor(), listener(listener), session,
                new Subscription("PRICES", "item1"), Mode.MERGE).run();
    }

    @Test
    void anItemIsActivatedAtItsProviderOnceForAllItsListeners() {
        CountingSession session = new CountingSession();
        subscribe(session, "session1");
        subscribe(session, "session2");
        // The second subscribe finds the session ready and does not activate it again.
        assertEquals(1, session.activations);
        assertEquals(0, session.resets);
    }

    @Test
    void aRefusedActivationResetsTheSessionSoTheNextListenerTriesAgain() {
        CountingSession session = new CountingSession();
        session.failing = true;
        subscribe(session, "session1");
        // One failed activation causes one reset.
        assertEquals(1, session.resets);
        assertFalse(session.isReady());

        session.failing = false;
        subscribe(session, "session2");
        // The second listener activates again, bringing the count to 2, and this time the session
        // becomes ready.
        assertEquals(2, session.activations);
        assertTrue(session.isReady());
    }

    @Test
    void aFailingCallGivesItsPlaceBackToTheNextOne() throws Exception {
        TaskRunner runner = new TaskRunner("test-runner", 1);
        CountDownLatch second = new CountDownLatch(1);
        try {
            // The second task counts down the latch; waiting up to five seconds shows it still ran
            // after this first task threw.
            runner.execute(() -> {
                throw new IllegalStateException("expected by the test");
            });
            runner.execute(second::countDown);
            assertTrue(second.await(5, TimeUnit.SECONDS));
        } finally {
            // shutdown sits in finally, so the runner is stopped even when the wait fails.
            runner.shutdown();
        }
    }
}
