package com.soldanor.push;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what the senders of one subscribed item hand to the session: the events they signal,
 * the updates written to its channel and the counts of the updates lost and dropped.
 */
public class Dispatcher {

    /** Where the updates of the item are written. */
    public final List<String> channel = new ArrayList<>();
    private final List<EventType> events = new ArrayList<>();
    private int lost;
    private int dropped;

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
