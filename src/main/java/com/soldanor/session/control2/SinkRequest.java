package com.soldanor.session.control2;

import com.soldanor.net.server.PendingRequest;
import com.soldanor.net.server.RequestListener;

/**
 * A session's request for its sink to be served, and the listener told when it is.
 */
final class SinkRequest implements PendingRequest, RequestListener {

    RequestParams params;
    SinkBase sink;
    /** The condition the request waits for; -1 for none. */
    int precondition;

    SinkRequest(RequestParams params, SinkBase sink, int precondition) {
        this.params = params;
        this.sink = sink;
        this.precondition = precondition;
    }
}
