/*
 * Checks that a TimedTask on a TaskGroup triggers its node again and again once reset with a first
 * due time and a period, and that clear stops the triggers and calls cleanup.
 */
package com.soldanor.scheduling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.soldanor.engine.scheduling.executor.TaskGroup;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TimedTaskTest {

    private final TaskGroup group = new TaskGroup("timed");

    @AfterEach
    void stop() {
        group.shutdown();
    }

    @Test
    void aTimedTaskTriggersItsNodeEachPeriodUntilCleared() throws Exception {
        CountDownLatch three = new CountDownLatch(3);
        AtomicInteger triggers = new AtomicInteger();
        Node node = new Node() {
            @Override
            public void trigger(long delay) {
                triggers.incrementAndGet();
                three.countDown();
            }
        };
        CountDownLatch cleaned = new CountDownLatch(1);
        TimedTask task = new TimedTask(group, node, null) {
            @Override
            public void cleanup() {
                cleaned.countDown();
            }
        };

        long start = System.currentTimeMillis();
        // The first due time is 20 ms after start and the period is 20 ms, so three triggers fall
        // at about 20, 40 and 60 ms; that is why at least 60 ms must have passed.
        task.reset(start + 20, 20);
        assertTrue(three.await(5, TimeUnit.SECONDS));
        assertTrue(System.currentTimeMillis() - start >= 60);

        task.clear();
        assertTrue(cleaned.await(5, TimeUnit.SECONDS));
        // The count is taken after cleanup; sleeping three more periods and seeing no change shows
        // that no trigger fires after clear.
        int count = triggers.get();
        Thread.sleep(60);
        assertEquals(count, triggers.get());
    }
}
