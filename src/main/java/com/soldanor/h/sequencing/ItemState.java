package com.soldanor.h.sequencing;

import java.util.LinkedList;

/**
 * The sequencing state of one item: the last sequence number handled and the requests waiting.
 */
final class ItemState {

    String itemName;
    int lastSequence;
    boolean busy;
    boolean inFlight;
    private LinkedList<QueuedRequest> queue;

    ItemState(Object owner) {
    }

    static LinkedList<QueuedRequest> getQueue(ItemState state) {
        return state.queue;
    }

    static void setQueue(ItemState state, LinkedList<QueuedRequest> queue) {
        state.queue = queue;
    }
}
