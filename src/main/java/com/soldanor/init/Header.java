package com.soldanor.init;

/**
 * The protocol header that the groups of request parameters are registered in.
 */
public class Header {

    private final java.util.Set<Class<?>> groups = new java.util.LinkedHashSet<>();

    /** Registers a group of request parameters; returns false when it was registered already. */
    public synchronized boolean register(Class<?> group) {
        return groups.add(group);
    }
}
