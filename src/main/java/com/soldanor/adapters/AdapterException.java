package com.soldanor.adapters;

import com.soldanor.adapters.sequencing.SubscriptionInfo;

/**
 * A data adapter failed a subscription; the failure is fatal to the subscription when the
 * adapter refused it.
 */
public class AdapterException extends Exception {

    private final SubscriptionInfo subscription;
    private final String adapterName;

    public AdapterException(SubscriptionInfo subscription, String message, String adapterName) {
        super(message);
        this.subscription = subscription;
        this.adapterName = adapterName;
    }

    public String getLogMessage() {
        return getMessage() + " (data adapter " + adapterName + ")";
    }

    public boolean isFatal() {
        return subscription != null && subscription.isRefused();
    }
}
