package com.soldanor.dispatch;

import com.soldanor.buffer.Codec;
import com.soldanor.data.subscription.Subscription;
import com.soldanor.interfaces.metadata.Mode;

/**
 * An update made of several row updates that arrived together.
 */
public class MultipleUpdate extends Update {

    private final Update[] parts;

    public MultipleUpdate(Subscription subscription, long sequence, Mode mode, Update[] parts) {
        super(subscription, sequence, mode);
        this.parts = parts;
    }

    /** The row updates, one by one, for a client that takes them singly. */
    public Update[] split(Codec codec) {
        return parts.clone();
    }
}
