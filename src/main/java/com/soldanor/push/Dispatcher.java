package com.soldanor.push;

import com.soldanor.transport.BaseEncoder;

/**
 * What the senders of one subscribed item hand to the session: the updates, encoded into its channel. The events
 * they signal and the counts of the updates lost and dropped are not kept: the channel has no message for them.
 */
public class Dispatcher {

    /** The frame the updates of the item are encoded into: the encoder of the session's stream. */
    public final BaseEncoder channel;

    public Dispatcher(BaseEncoder channel) {
        this.channel = channel;
    }

    public void signal(EventType event) {
    }

    public void reportLost(int count) {
    }

    public void reportDropped(int count) {
    }
}
