package com.soldanor.subscription;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The subscription tables of a client session, by the id of the request that made each.
 */
public class RequestTable {

    private final ConcurrentHashMap<String, SubscriptionTable> tables = new ConcurrentHashMap<>();

    public void put(String requestId, SubscriptionTable table) {
        tables.put(requestId, table);
    }

    public SubscriptionTable get(String requestId) {
        return tables.get(requestId);
    }

    public SubscriptionTable remove(String requestId) {
        return tables.remove(requestId);
    }

    /** Drops every table, as when the session starts over. */
    public void reset() {
        tables.clear();
    }
}
