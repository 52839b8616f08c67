package com.soldanor.subscription;

import com.soldanor.items.model.Subscriber;
import com.soldanor.protocol.Message;
import com.soldanor.subscription2.Table;

/**
 * Starts the tables of a request once the request is bound to its session.
 */
public class RequestSender {

    private final boolean snapshot;

    /** A sender for the tables of the message, read with raw names or not, with a snapshot or not. */
    public RequestSender(Message message, Subscriber subscriber, String key, boolean raw, boolean snapshot) {
        this.snapshot = snapshot;
    }

    /** Starts a subscribed table; a table asked for without a snapshot starts as ended. */
    public void sendItem(Subscriber subscriber, Table table) {
        table.markStarted(true);
        if (!snapshot) {
            table.markEnded();
        }
    }
}
