package com.soldanor.handler;

import com.soldanor.handler.events.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the events a handler raises while it dispatches a request.
 */
public class Callback {

    private final List<Event> events = new ArrayList<>();

    public void add(Event event) {
        events.add(event);
    }

    public List<Event> getEvents() {
        return events;
    }
}
