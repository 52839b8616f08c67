package com.soldanor.streaming;

import com.soldanor.logging.OwnerNotifier;
import com.soldanor.logging.OwnerStopNotifier;

/**
 * Holds the monitoring notifiers to be told when the server's limits and its client libraries in
 * use change.
 */
public final class ServerOwnership {

    private static volatile OwnerNotifier ownerNotifier;
    private static volatile OwnerStopNotifier ownerStopNotifier;

    private ServerOwnership() {
    }

    public static void setOwnerNotifier(OwnerNotifier notifier) {
        ownerNotifier = notifier;
    }

    public static void setOwnerStopNotifier(OwnerStopNotifier notifier) {
        ownerStopNotifier = notifier;
    }

    /** Tells the monitoring that a client library is in use, over the protocol and with the adapter set named. */
    public static void clientLibraryUsed(String protocol, String adapter, String libs) {
        OwnerStopNotifier notifier = ownerStopNotifier;
        if (notifier != null) {
            notifier.sendEvent(protocol, adapter, libs);
        }
    }
}
