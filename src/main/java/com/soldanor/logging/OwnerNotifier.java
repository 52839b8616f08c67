/*
 * Pairs a LogDispatcher with a target object; dispatch publishes license limits for that target to
 * the dispatcher's listener.
 */
package com.soldanor.logging;

public class OwnerNotifier {
    private Object target;
    final LogDispatcher owner;

    public OwnerNotifier(LogDispatcher owner, Object target) {
        this.owner = owner;
        this.target = target;
    }

    public void dispatch() {
        ServerInfoPublisher.publishLicenseLimits(LogDispatcher.getListener(this.owner), this.target);
    }
}
