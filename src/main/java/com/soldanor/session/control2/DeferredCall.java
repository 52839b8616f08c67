package com.soldanor.session.control2;

import com.soldanor.common.Priority;
import com.soldanor.core.task.Task;

/**
 * The rest of a request processor's work, scheduled on the request's connection: its stream is flushed.
 */
class DeferredCall extends Task<RequestProcessor> {

    DeferredCall(RequestProcessor processor, Priority priority, String name) {
        super(processor, task -> RequestParams.accessFlusher(processor.session).run(), priority, name);
    }
}
