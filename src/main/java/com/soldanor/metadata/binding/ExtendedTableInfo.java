package com.soldanor.metadata.binding;

import com.soldanor.common.session.SessionSource;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.interfaces.metadata.SubscriptionStatistics;
import com.soldanor.interfaces.metadata.TableInfo;

/**
 * A table as it is told to the metadata provider, with the names of its items, their counts and
 * the request and session it came from.
 */
public class ExtendedTableInfo extends TableInfo {

    private final String[] items;
    private final SubscriptionStatistics[] statistics;
    private final RequestContext request;
    private final SessionSource session;

    public ExtendedTableInfo(int windowIndex, Mode mode, String group, String dataAdapter, String schema, int min, int max,
            String selector, String[] items, SubscriptionStatistics[] statistics, RequestContext request, SessionSource session) {
        super(windowIndex, mode, group, dataAdapter, schema, min, max, selector);
        this.items = items;
        this.statistics = statistics;
        this.request = request;
        this.session = session;
    }

    public String[] getItems() {
        return items;
    }

    /** The counts of each item, or null when they were not asked for. */
    public SubscriptionStatistics[] getStatistics() {
        return statistics;
    }

    public RequestContext getRequest() {
        return request;
    }

    public SessionSource getSession() {
        return session;
    }
}
