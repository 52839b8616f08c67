package com.soldanor.session;

import com.soldanor.adapters.AdapterException;
import com.soldanor.adapters.data.Presets;
import com.soldanor.adapters.sequencing.SubscriptionInfo;
import com.soldanor.init.Logger;
import com.soldanor.util.TextLine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The data adapters that session requests reach, by name, and the subscriptions registered with them.
 */
public class DataAdapters {

    private final Map<String, RequestContext.DataAdapter> adapters = new ConcurrentHashMap<>();

    /** Makes a data adapter reachable by its name; a later one of the same name takes its place. */
    public void add(String name, RequestContext.DataAdapter adapter) {
        adapters.put(name, adapter);
    }

    public RequestContext.DataAdapter resolve(String name, TextLine options, Logger log) throws AdapterException {
        RequestContext.DataAdapter adapter = name == null ? null : adapters.get(name);
        if (adapter == null) {
            throw new AdapterException(Presets.REFUSED.create(), "No data adapter " + name, name);
        }
        if (log != null && log.isDebugEnabled()) {
            log.debug("Data adapter " + name + (options == null ? "" : " with " + options));
        }
        return adapter;
    }

    /**
     * Registers a subscription with the named adapter, among the shared ones or not: it is taken when the adapter
     * is there and the subscription was not refused. The subscription's items are kept by the dispatcher, for
     * each session that subscribes them, so the registration itself keeps nothing.
     */
    public boolean register(String name, SubscriptionInfo info, boolean exclusive, boolean isShared) {
        return name != null && adapters.containsKey(name) && !info.isRefused();
    }
}
