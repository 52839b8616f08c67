/*
 * Settles at most once, by complete or fail; later calls return without effect. Handlers are
 * copied under the lock and run outside it, on the thread that settles the future or, once it is
 * settled, on the thread that adds them.
 */
package com.soldanor.h.sequencing;

import com.soldanor.common.task.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a request, not yet known when the request is sent: handlers added before or
 * after it arrives get it once (null when the request failed, after the error handlers).
 */
public class ResponseFuture implements TaskContext {

    private final String tag;
    private final List<ResultCallback> handlers = new ArrayList<>();
    private final List<ResultCallback> errorHandlers = new ArrayList<>();
    /**
     * Once true, handlers are no longer stored; they run at once instead.
     */
    private boolean done;
    private String result;
    private Throwable failure;

    public ResponseFuture(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void complete(String result) {
        List<ResultCallback> toCall;
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            this.result = result;
            // A copy, so handlers run after the lock is released and may call back into this
            // future.
            toCall = new ArrayList<>(handlers);
        }
        for (ResultCallback handler : toCall) {
            handler.dispatch(result);
        }
    }

    public void fail(Throwable cause) {
        List<ResultCallback> toCall;
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            failure = cause;
            toCall = new ArrayList<>(errorHandlers);
        }
        for (ResultCallback handler : toCall) {
            handler.dispatch(cause);
        }
        List<ResultCallback> waiting;
        synchronized (this) {
            waiting = new ArrayList<>(handlers);
        }
        // Ordinary handlers get null here, because result was never set on failure.
        for (ResultCallback handler : waiting) {
            handler.dispatch(null);
        }
    }

    public void addHandler(ResultCallback handler) {
        synchronized (this) {
            if (!done) {
                handlers.add(handler);
                return;
            }
        }
        // Already settled: runs at once with the stored result, which is null after a failure.
        handler.dispatch(result);
    }

    public void addErrorHandler(ResultCallback handler) {
        synchronized (this) {
            if (!done) {
                errorHandlers.add(handler);
                return;
            }
            // Null after complete, or after a fail with a null cause; the handler is then dropped
            // without a call.
            if (failure == null) {
                return;
            }
        }
        handler.dispatch(failure);
    }

    @Override
    public synchronized void release() {
        // After release, handlers still waiting are no longer called when the future settles.
        handlers.clear();
        errorHandlers.clear();
    }
}
