package com.soldanor.push.session;

import com.soldanor.push.SessionHost;
import com.soldanor.session.control.LogSink;
import com.soldanor.subscription.ErrorType;

/**
 * Delivers the outcome of one push request to its session.
 */
class Dispatcher {

    private final SessionHost host;

    Dispatcher(SessionHost host) {
        this.host = host;
    }

    void deliver(ErrorType outcome, String key) {
        sink().submitItem(outcome, key);
    }

    LogSink sink() {
        return host.getSink();
    }
}
