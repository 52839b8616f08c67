package com.soldanor.scheduling;

/**
 * Names a service that runs tasks.
 */
public class Context {

    public final String name;

    public Context(String name) {
        this.name = name;
    }

    /**
     * Returns the mode the current thread runs in: the name of the service whose thread it is, or
     * the thread's own name outside any service.
     */
    public static String mode() {
        Log current = Log.current();
        return current != null ? current.context.name : Thread.currentThread().getName();
    }
}
