package com.soldanor.scheduling;

/**
 * A slot that holds a node until it is due, and gives it up on request.
 */
interface Cancellable {

    /** Offers a node due at {@code plannedTime}; false if the slot keeps an earlier one. */
    boolean offer(Node item, long accurateDelay, long plannedTime);

    /** Takes the waiting node out, or returns null. */
    Node poll();

    boolean hasValue();
}
