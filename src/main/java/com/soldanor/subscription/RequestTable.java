package com.soldanor.subscription;

import com.soldanor.adapters.binding.DataSet;
import com.soldanor.dispatch.Dispatcher;
import com.soldanor.subscription2.Item;
import com.soldanor.subscription2.Table;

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

    /** Drops every table, as when the session starts over or ends, and unsubscribes the items of each. */
    public void reset() {
        for (SubscriptionTable table : tables.values()) {
            if (table.hasNoItems()) {
                continue;
            }
            for (Table t : table.tables()) {
                if (t.getFields() == null) {
                    continue;
                }
                for (Item item : t.getFields()) {
                    Dispatcher.getInstance().unsubscribe(((DataSet) t.getSchemaName()).provider.getName(),
                            item.getDescriptor().name, item);
                }
            }
        }
        tables.clear();
    }
}
