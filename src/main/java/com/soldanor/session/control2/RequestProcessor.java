/*
 * Processes a request against a stored RequestParams. It builds a pending request and, for a
 * non-negative precondition, a listener, then submits both through the sink. If the submit does
 * not complete, the listener goes back to the session's pool. Finally it schedules a DeferredCall
 * of itself at normal priority. process wraps this and always flushes the sink's stream, even when
 * an exception is thrown.
 */
package com.soldanor.session.control2;

import com.soldanor.net.server.RequestListener;
import com.soldanor.net.server.PendingRequest;
import com.soldanor.common.Priority;
import com.soldanor.core.CoreException;
import com.soldanor.error.ClientErrorException;
import com.soldanor.handler.Exposed;
import com.soldanor.handler.Internal;
import com.soldanor.handler.BaseHandler;
import com.soldanor.handler.HandlerResult;
import com.soldanor.handler.RequestConnection;

import java.io.IOException;

/**
 * Request handler abstract class.
 */
abstract class RequestProcessor extends BaseHandler {

    /**
     * Session parameters used to build every request, listener and pool lookup.
     */
    final RequestParams session;

    RequestProcessor(RequestParams session) {
        this.session = session;
    }

    @Exposed
    public HandlerResult process(SinkBase sink,
                                int precondition,
                                RequestConnection conn) throws CoreException,
                                                        IOException, ClientErrorException {
        try {
            HandlerResult result = this.handleRequest(sink, precondition, conn);
            // With assertions on, the scheduled result must be null; process returns null either
            // way.
            assert result == null;
            return null;
        } finally {
            // Runs whether handleRequest returns or throws, so written output is always flushed.
            sink.flushStream();
        }
    }

    @Internal
    HandlerResult handleRequest(SinkBase sink, int precondition, RequestConnection conn) throws CoreException,
                                                                     IOException,
                                                                     ClientErrorException {
        
        // A negative precondition means no listener. For example, -1 passes false and leaves
        // listener null, while 0 passes true and creates one.
        PendingRequest request = RequestParams.createRequest(this.session, sink, precondition >= 0);
        RequestListener listener =
            (precondition >= 0)
            ? RequestParams.createListener(this.session, sink, precondition)
            : null;
        
        boolean done = sink.commit(request, listener);
        // A listener whose submit did not complete is released to the pool; one that completed
        // stays out of the pool.
        if (!done && listener != null) {
            RequestParams.getListenerPool(this.session).release(listener);
        }
        
        // Schedules this same processor again at normal priority under TASK_NAME.
        return conn.schedule(new DeferredCall(this, Priority.NORMAL, TASK_NAME));
    }

    private static final String TASK_NAME;
    static {
        // Derived once at class load by XOR-ing each character with 48 and a key that repeats
        // every seven positions.
        char[] chars = ("").toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 7) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 47;
                    break;
                case 4:
                    key = 8;
                    break;
                case 5:
                    key = 52;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[pos] ^= 48 ^ key;
        }
        TASK_NAME = new String(chars).intern();
    }
}
