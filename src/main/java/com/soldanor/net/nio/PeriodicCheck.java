package com.soldanor.net.nio;

import java.util.TimerTask;

/**
 * Wakes a poller's selector at a fixed rate, so that its idle check also runs when no key is ready.
 */
public class PeriodicCheck extends TimerTask {

    private final SocketPoller poller;

    public PeriodicCheck(SocketPoller poller) {
        this.poller = poller;
    }

    @Override
    public void run() {
        try {
            SocketPoller.selectorOf(this.poller).wakeup();
        } catch (RuntimeException | Error e) {
            SocketPoller.getErrorLog().error("Periodic wakeup of " + SocketPoller.selectorOf(this.poller) + " failed", e);
        }
    }
}
