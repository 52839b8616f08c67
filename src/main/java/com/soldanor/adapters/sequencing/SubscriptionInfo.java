package com.soldanor.adapters.sequencing;

import com.soldanor.subscription.ItemRequests;

/**
 * A subscription registered with a data adapter: the items it asks for, none for the session's
 * default ones, and whether the adapter refused it.
 */
public class SubscriptionInfo {

    private final ItemRequests requests;
    private final boolean refused;

    public SubscriptionInfo(ItemRequests requests) {
        this(requests, false);
    }

    public SubscriptionInfo(ItemRequests requests, boolean refused) {
        this.requests = requests;
        this.refused = refused;
    }

    public boolean isRefused() {
        return refused;
    }
}
