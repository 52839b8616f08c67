package com.soldanor.scheduling;

/**
 * Marks a slot whose node has been handed over; it is never triggered itself.
 */
final class SentinelNode extends Node {

    @Override
    public void trigger(long delay) {
        throw new IllegalStateException();
    }
}
