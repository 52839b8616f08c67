package com.soldanor.jmx;

import com.soldanor.dispatch.DispatchListener;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The monitoring bean of a data adapter; its listener counts the updates dispatched.
 */
public class DataAdapter implements DataAdapterMBean {

    /** Counts each dispatch it is fired for. */
    static final class Trigger {

        private final AtomicLong fired = new AtomicLong();

        void fire() {
            fired.incrementAndGet();
        }
    }

    private final String name;
    private final Trigger trigger = new Trigger();

    public DataAdapter(String name) {
        this.name = name;
    }

    static Trigger getTrigger(DataAdapter adapter) {
        return adapter.trigger;
    }

    public DispatchListener getListener() {
        return new AdapterListener(this);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getDispatchedUpdates() {
        return trigger.fired.get();
    }
}
