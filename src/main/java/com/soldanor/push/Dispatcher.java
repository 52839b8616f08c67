package com.soldanor.push;

import com.soldanor.transport.BaseEncoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what the senders of one subscribed item hand to the session: the events they signal,
 * the updates encoded into its channel and the counts of the updates lost and dropped.
 */
public class Dispatcher {

    /** The frame the updates of the item are encoded into: the encoder of the session's stream. */
    public final BaseEncoder channel;
    private final List<EventType> events = new ArrayList<>();
    private int lost;
    private int dropped;

    public Dispatcher(BaseEncoder channel) {
        this.channel = channel;
    }

    public void signal(EventType event) {
        events.add(event);
    }

    public void reportLost(int count) {
        lost += count;
    }

    public void reportDropped(int count) {
        dropped += count;
    }
}
