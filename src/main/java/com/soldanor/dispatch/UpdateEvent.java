package com.soldanor.dispatch;

/**
 * An update that is queued in the order of its sequence number.
 */
public interface UpdateEvent {

    long getSequence();
}
