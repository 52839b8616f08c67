package com.soldanor.session.control2;

import com.soldanor.common.Priority;
import com.soldanor.core.RequestScope;
import com.soldanor.core.task.Task;
import com.soldanor.handler.HandlerResult;
import com.soldanor.session.Util;
import com.soldanor.subscription.SubscriptionRequest;

/**
 * Hands a stream request that opens a subscription on to the request's scope.
 */
public class SubscriptionDispatcher {

    HandlerResult dispatchSubscription(Util context, SubscriptionRequest subscription, SinkBase sink, RequestScope scope) {
        scope.schedule(new Task<>(subscription, null, Priority.NORMAL, "subscription"));
        return null;
    }
}
