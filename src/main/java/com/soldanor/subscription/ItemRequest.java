package com.soldanor.subscription;

import com.soldanor.items.model.Subscriber;
import com.soldanor.protocol.Message;
import com.soldanor.protocol.Options;
import com.soldanor.subscription2.Table;

/**
 * The subscription of one table of a request, under the key of the table in its group.
 */
public class ItemRequest {

    /** The flags the tables of a request are checked with. */
    public static final class Flags {
        /** The tables of a request are checked as subscriptions with a snapshot. */
        public static final boolean SNAPSHOT = true;

        private Flags() {
        }
    }

    private final Message message;
    private final Subscriber subscriber;
    private final String key;
    private final Options options;

    public ItemRequest(Message message, Subscriber subscriber, String key, Options options) {
        this.message = message;
        this.subscriber = subscriber;
        this.key = key;
        this.options = options;
    }

    /** Whether the request asks for what it may not: raw parameters where they are not enabled. */
    public boolean hasError() {
        return options.isRaw() && !message.isEnabled();
    }

    /** Marks the table as subscribed for the subscriber, once its checks have passed. */
    public void send(Subscriber subscriber, Table table) {
        assert subscriber == this.subscriber;
        table.setSubscribed(true);
    }
}
