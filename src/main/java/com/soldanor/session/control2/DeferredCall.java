package com.soldanor.session.control2;

import com.soldanor.common.Priority;
import com.soldanor.core.task.Task;

/**
 * The rest of a request processor's work, scheduled on the request's connection.
 */
class DeferredCall extends Task<RequestProcessor> {

    DeferredCall(RequestProcessor processor, Priority priority, String name) {
        super(processor, null, priority, name);
    }
}
