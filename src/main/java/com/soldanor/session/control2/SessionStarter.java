package com.soldanor.session.control2;

import com.soldanor.common.Priority;
import com.soldanor.core.task.Task;
import com.soldanor.handler.HandlerResult;
import com.soldanor.handler.RequestConnection;
import com.soldanor.session.Util;

/**
 * Starts the stream of a session that a request has just opened, on the request's connection.
 */
public class SessionStarter {

    HandlerResult startSession(Util context, RequestParams params, RequestConnection connection) {
        RequestParams.accessStream(params).start();
        return connection.schedule(new Task<>(params, null, Priority.NORMAL, "session"));
    }
}
