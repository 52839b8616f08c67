package com.soldanor.dispatch;

import com.soldanor.data.subscription.Subscription;
import com.soldanor.interfaces.metadata.Mode;

/**
 * An update of one row of an item.
 */
public class SingleUpdate extends Update {

    public SingleUpdate(Subscription subscription, long sequence, Mode mode) {
        super(subscription, sequence, mode);
    }
}
