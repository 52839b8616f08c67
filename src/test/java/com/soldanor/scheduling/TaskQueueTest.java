/*
 * Checks that a keyed task queue runs tasks of one key strictly one after another and in order,
 * while tasks of different keys run independently. The first test holds key "a" behind a gate
 * task, queues fifty numbered tasks on it and one task on key "b". It then checks that "b" ran
 * while "a" was held, that the fifty never overlapped, that they ran in submission order and that
 * each saw the "keyed" mode. The second test checks that a task that throws does not stall its
 * key, and that the listener hears of every task.
 */
package com.soldanor.scheduling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TaskQueueTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own Log; stop shuts
     * it down so that its threads do not outlive the test.
     */
    private final Log log = new Log(new Context("keyed"), 4, null);

    @AfterEach
    void stop() {
        log.shutdown();
    }

    @Test
    void tasksOfOneKeyRunOneAtATimeInOrderWhileKeysRunSideBySide() throws Exception {
        TaskQueue<String> queue = new TaskQueue<>("items", log, null, true, null);
        List<Integer> seen = Collections.synchronizedList(new ArrayList<>());
        List<String> modes = Collections.synchronizedList(new ArrayList<>());
        AtomicInteger running = new AtomicInteger();
        AtomicInteger overlaps = new AtomicInteger();
        CountDownLatch otherKeyRan = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(50);

        // This gate task parks on release for up to five seconds, so every later "a" task queues
        // behind it; key "b" can count down meanwhile only if keys are run independently.
        queue.execute("a", () -> awaitQuietly(release));
        for (int i = 0; i < 50; i++) {
            int n = i;
            queue.execute("a", () -> {
                // running counts the tasks inside this body at one time; a value above one means
                // two "a" tasks overlapped, which the assertion on overlaps rules out.
                if (running.incrementAndGet() > 1) {
                    overlaps.incrementAndGet();
                }
                seen.add(n);
                // Read inside each task, so the assertion shows that the tasks ran under the mode
                // of the Log's context, "keyed".
                modes.add(Context.mode());
                running.decrementAndGet();
                done.countDown();
            });
        }
        queue.execute("b", otherKeyRan::countDown);

        // This wait comes before release, so passing it proves "b" finished while "a" was still
        // blocked.
        assertTrue(otherKeyRan.await(5, TimeUnit.SECONDS), "key b waits for key a");
        release.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(0, overlaps.get());
        assertEquals(Collections.nCopies(50, "keyed"), modes);
        for (int i = 0; i < 50; i++) {
            assertEquals(i, seen.get(i));
        }
    }

    @Test
    void aFailedTaskHandsItsKeyOnAndListenersHearOfEachTask() throws Exception {
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        TaskListener listener = new TaskListener() {
            @Override
            public void onAdded(ListenedTask listened) {
                events.add("added");
            }

            @Override
            public void onRemoved(ListenedTask listened) {
                events.add("removed");
            }
        };
        TaskQueue<String> queue = new TaskQueue<>("items", log, listener, false, null);
        CountDownLatch next = new CountDownLatch(1);

        queue.execute("a", () -> {
            throw new IllegalStateException("task failure");
        });
        queue.execute("a", next::countDown);

        assertTrue(next.await(5, TimeUnit.SECONDS));
        // Listener calls may still arrive after the second task has run, so the test polls for up
        // to five seconds for all four events: an add and a remove for each task, including the
        // one that threw.
        long deadline = System.currentTimeMillis() + 5000;
        while (events.size() < 4 && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }
        // Sorted because the order of adds and removes across the two tasks is not fixed.
        Collections.sort(events);
        assertEquals(List.of("added", "added", "removed", "removed"), events);
    }

    /**
     * A timeout returns silently, so a gate that is never released still frees the key after five
     * seconds; an interrupt is passed on by restoring the flag.
     */
    private static void awaitQuietly(CountDownLatch latch) {
        try {
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
