/*
 * Holds a dispatcher and a target and forwards publishing calls to ServerInfoPublisher, fetching
 * the dispatcher's listener on each call.
 */
package com.soldanor.logging;

public class OwnerStopNotifier {
    private Object target;
    final LogDispatcher owner;

    public OwnerStopNotifier(LogDispatcher owner, Object target) {
        this.owner = owner;
        this.target = target;
    }

    public void notifyStop() {
        ServerInfoPublisher.publishClientLibVersions(LogDispatcher.getListener(this.owner), this.target);
    }

    /**
     * Passes the three strings through unchanged, together with the listener and target.
     */
    public void sendEvent(String protocol, String adapter, String libsVersions) {
        ServerInfoPublisher.publishFeatureDetails(LogDispatcher.getListener(this.owner), this.target, protocol, adapter, libsVersions);
    }
}
