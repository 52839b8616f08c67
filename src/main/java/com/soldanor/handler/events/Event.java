package com.soldanor.handler.events;

/**
 * Something a handler asks to have done when its request has been dispatched.
 */
public class Event {

    public final Object source;
    public final boolean urgent;
    public final int priority;
    public final String name;

    public Event(Object source, boolean urgent, int priority, String name) {
        this.source = source;
        this.urgent = urgent;
        this.priority = priority;
        this.name = name;
    }
}
