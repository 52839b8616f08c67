/*
 * Schedules a task on the request's scope that serves the resumed stream through
 * SessionStarter.serve, with the scope taking the connection's part.
 */
package com.soldanor.session.control2;

import com.soldanor.common.Priority;
import com.soldanor.core.RequestScope;
import com.soldanor.core.task.Task;
import com.soldanor.handler.HandlerResult;
import com.soldanor.session.HandlingContext;

/**
 * Hands a resumed stream on to the request's scope, which serves it.
 */
public class StreamDispatcher {

    HandlerResult dispatchStream(HandlingContext context, PreparedStream stream, RequestScope scope) {
        // The lambda acts as the RequestConnection: each task the serving hands it goes back onto
        // this same scope.
        scope.schedule(new Task<>(stream, task -> SessionStarter.serve(stream.params(), next -> {
            scope.schedule(next);
            return null;
        }), Priority.NORMAL, "stream"));
        return null;
    }
}
