/*
 * Recycles SinkRequest listeners, the most recently released first: acquire reuses a free one,
 * overwriting its params, sink and precondition, or builds one when none is free; release pools
 * only SinkRequest instances.
 */
package com.soldanor.session.control2;

import com.soldanor.net.server.RequestListener;

import java.util.ArrayDeque;

/**
 * Keeps the request listeners that were not used, to use them again.
 */
final class ListenerPool {

    private final ArrayDeque<SinkRequest> free = new ArrayDeque<>();

    synchronized SinkRequest acquire(RequestParams params, SinkBase sink, int precondition) {
        SinkRequest listener = free.poll();
        if (listener == null) {
            return new SinkRequest(params, sink, precondition);
        }
        listener.params = params;
        listener.sink = sink;
        listener.precondition = precondition;
        return listener;
    }

    synchronized void release(RequestListener listener) {
        if (listener instanceof SinkRequest) {
            SinkRequest request = (SinkRequest) listener;
            // Cleared so a pooled listener keeps no request or sink reachable.
            request.params = null;
            request.sink = null;
            free.push(request);
        }
    }
}
