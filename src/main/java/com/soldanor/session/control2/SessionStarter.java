package com.soldanor.session.control2;

import com.soldanor.common.Priority;
import com.soldanor.core.CoreException;
import com.soldanor.core.task.Task;
import com.soldanor.error.ClientErrorException;
import com.soldanor.handler.HandlerResult;
import com.soldanor.handler.RequestConnection;
import com.soldanor.session.HandlingContext;

import java.io.IOException;

/**
 * Starts the stream of a session that a request has just opened, on the request's connection.
 */
public class SessionStarter {

    HandlerResult startSession(HandlingContext context, RequestParams params, RequestConnection connection) {
        RequestParams.accessStream(params).start();
        return connection.schedule(new Task<>(params, task -> serve(params, connection), Priority.NORMAL, "session"));
    }

    /** Serves the session's stream on the connection, which takes its sink's request; a stream it cannot serve ends. */
    static void serve(RequestParams params, RequestConnection connection) {
        try {
            new RequestProcessor(params) { }.process(RequestParams.accessSink(params), -1, connection);
        } catch (CoreException | IOException | ClientErrorException e) {
            params.end();
        }
    }
}
