package com.soldanor.session.control2;

import com.soldanor.common.Priority;
import com.soldanor.core.RequestScope;
import com.soldanor.core.task.Task;
import com.soldanor.h.sequencing.Sequencer;
import com.soldanor.h.sequencing.SubscriptionConfig;
import com.soldanor.handler.HandlerResult;
import com.soldanor.session.SessionBinder;
import com.soldanor.session.SessionContext;
import com.soldanor.session.HandlingContext;
import com.soldanor.session.control.StateQuery;
import com.soldanor.subscription.SubscriptionRequest;

import java.util.TimerTask;

/**
 * Serves a stream request that opens a subscription, on the request's scope: its stream sends what the request's
 * sink holds every check period, until the subscription's time limit (its timeout in milliseconds, none without
 * one) has passed or the connection is closed. The stream then ends, and the context the request was bound in is
 * released.
 */
public class SubscriptionDispatcher {

    HandlerResult dispatchSubscription(HandlingContext context, SubscriptionRequest subscription, SinkBase sink,
            RequestScope scope) {
        Long millis = subscription.getMillis();
        // the subscription buffers no items and no rows, and is given no partial delta
        SubscriptionConfig config = new SubscriptionConfig(subscription,
            millis == null ? 0 : Sequencer.currentTime() + millis, 0, 0, -1, false);
        SessionContext item = context.protocol.context();
        StateQuery connection = (StateQuery) context.connection;
        scope.schedule(new Task<>(subscription, task -> SessionManager.getContext().scheduler.schedule(new TimerTask() {
            @Override
            public void run() {
                if (config.isExpired() || connection.isClosed()) {
                    cancel();
                    sink.finish();
                    SessionBinder.release(item);
                } else {
                    sink.sendIf(true, null, null);
                    sink.flushStream();
                }
            }
        }, 0, Sequencer.getCheckPeriod()), Priority.NORMAL, "subscription"));
        return null;
    }
}
