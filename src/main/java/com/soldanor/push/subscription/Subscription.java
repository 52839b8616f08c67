package com.soldanor.push.subscription;

import com.soldanor.subscription2.Table;

/**
 * A table of a client session as its senders see it: the table and its settings.
 */
public class Subscription {

    /** The settings of the subscription: its id and the least time between two updates. */
    public static final class Settings {
        private final String id;
        private final long minInterval;

        public Settings(String id, long minInterval) {
            this.id = id;
            this.minInterval = minInterval;
        }

        public String getId() {
            return id;
        }

        public long getMinInterval() {
            return minInterval;
        }
    }

    private final Table table;
    private final Settings settings;

    public Subscription(Table table, Settings settings) {
        this.table = table;
        this.settings = settings;
    }

    public Table getTable() {
        return table;
    }

    public Settings getSettings() {
        return settings;
    }
}
