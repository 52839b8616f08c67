package com.soldanor.metadata.binding;

/**
 * The state of a data adapter as the kernel knows it: whether it has started.
 */
public final class Subscription {

    private volatile boolean started;

    public boolean isStarted() {
        return started;
    }

    public void setStarted() {
        started = true;
    }
}
