package com.soldanor.adapters.sequencing;

import com.soldanor.subscription.ItemRequests;

/**
 * A subscription registered with a data adapter, and whether the adapter refused it.
 */
public class SubscriptionInfo {

    private final boolean refused;

    public SubscriptionInfo(ItemRequests requests) {
        this(requests, false);
    }

    public SubscriptionInfo(ItemRequests requests, boolean refused) {
        this.refused = refused;
    }

    public boolean isRefused() {
        return refused;
    }
}
