package com.soldanor.dispatch;

/**
 * Receives the updates of the items it subscribed to.
 */
public interface UpdateListener {

    void onUpdate(ItemUpdate update);

    /** Whether the listener wants the item's snapshot. */
    boolean getFlag();

    String getName();
}
