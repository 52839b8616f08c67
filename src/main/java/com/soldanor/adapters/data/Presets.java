package com.soldanor.adapters.data;

import com.soldanor.adapters.sequencing.SubscriptionInfo;

/**
 * The subscriptions that are not made from a request: the one with no items, and the one the
 * data adapter refused.
 */
public enum Presets {
    EMPTY_INFO(false), REFUSED(true);

    private final boolean refused;

    Presets(boolean refused) {
        this.refused = refused;
    }

    public SubscriptionInfo create() {
        return new SubscriptionInfo(null, refused);
    }
}
