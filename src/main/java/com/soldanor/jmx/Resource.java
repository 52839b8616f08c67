/*
 * Keeps counts of open sessions by transport and by security, plus active and started sessions, in
 * atomic longs so that updates from many threads and reads from management clients need no lock.
 * The listener from getListener gets this resource, and the static package-private accessors hand
 * it the counters to move; the getters only read them.
 */
package com.soldanor.jmx;

import com.soldanor.data.sequencing.SequenceListener;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the open sessions by transport (streaming, polling) and by security (secure, plain), and
 * the sessions started; its listener is told how the sessions go.
 */
public class Resource implements ResourceMBean {

    /** A count that goes up and down. */
    static final class Counter {

        private final AtomicLong value = new AtomicLong();

        /**
         * No bound is kept: a decrement without a matching increment takes the value below zero.
         */
        void increment() {
            value.incrementAndGet();
        }

        void decrement() {
            value.decrementAndGet();
        }

        long get() {
            return value.get();
        }
    }

    /** The sessions under way and the sessions started. */
    static final class ActiveTracker {

        private final AtomicLong active = new AtomicLong();
        private final AtomicLong started = new AtomicLong();

        /**
         * One call moves both counts, so started only ever grows while active follows begin and
         * end; after three begins and one end, active reads 2 and started reads 3.
         */
        void begin() {
            active.incrementAndGet();
            started.incrementAndGet();
        }

        void end() {
            active.decrementAndGet();
        }
    }

    private final Counter streaming = new Counter();
    private final Counter polling = new Counter();
    private final Counter secure = new Counter();
    private final Counter plain = new Counter();
    private final ActiveTracker activeTracker = new ActiveTracker();

    static Counter getStreamingCounter(Resource resource) {
        return resource.streaming;
    }

    static Counter getPollingCounter(Resource resource) {
        return resource.polling;
    }

    static Counter getSecureCounter(Resource resource) {
        return resource.secure;
    }

    static Counter getPlainCounter(Resource resource) {
        return resource.plain;
    }

    static ActiveTracker getActiveTracker(Resource resource) {
        return resource.activeTracker;
    }

    /**
     * Each call makes a new listener over the same counters, so several listeners feed one set of
     * counts.
     */
    public SequenceListener getListener() {
        return new ResourceUpdateListener(this);
    }

    @Override
    public long getActiveSessions() {
        return activeTracker.active.get();
    }

    @Override
    public long getStartedSessions() {
        return activeTracker.started.get();
    }

    @Override
    public long getStreamingSessions() {
        return streaming.get();
    }

    @Override
    public long getPollingSessions() {
        return polling.get();
    }

    @Override
    public long getSecureSessions() {
        return secure.get();
    }

    @Override
    public long getPlainSessions() {
        return plain.get();
    }
}
