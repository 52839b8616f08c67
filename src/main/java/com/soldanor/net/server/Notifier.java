package com.soldanor.net.server;

/**
 * Tells whether the server's notifications are active.
 */
public interface Notifier {

    /** A notifier's state at one moment. */
    final class Status {

        public final boolean active;

        public Status(boolean active) {
            this.active = active;
        }
    }

    Status getStatus();
}
