package com.soldanor.buffer;

/**
 * A listener waiting for the outcome of a {@link FailableResult}.
 */
final class ListenerEntry {

    final FailableResult result;
    final Listener listener;

    ListenerEntry(FailableResult result, Listener listener) {
        this.result = result;
        this.listener = listener;
    }

    void deliver() {
        FailableResult.deliverTo(result, listener);
    }
}
