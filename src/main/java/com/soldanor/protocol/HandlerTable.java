package com.soldanor.protocol;

import com.soldanor.common.SessionFailedException;
import com.soldanor.protocol.http.body.Request;
import com.soldanor.web.WebExchange;
import com.soldanor.web.WebResponse;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The protocol's request handlers by request name, and the dispatcher that routes a request to its handler.
 */
public class HandlerTable {

    private static final Map<String, Handler> handlers = new ConcurrentHashMap<>();

    /** Serves one kind of request for a session. */
    public interface Handler {

        WebResponse handle(ClientSession.Context context, Request request, WebExchange exchange)
            throws SessionFailedException, IOException, SessionException, RetryableException, ProtocolException;
    }

    public static void register(String name, Handler handler) {
        handlers.put(name, handler);
    }

    /** Routes requests to their handlers. */
    public static class RequestDispatcher {

        public static WebResponse dispatch(ClientSession.Context context, Request request, WebExchange exchange)
            throws SessionFailedException, IOException, SessionException, RetryableException, ProtocolException {
            Handler handler = handlers.get(request.getName());
            if (handler == null) {
                throw new ProtocolException("No handler for request " + request.getName());
            }
            return handler.handle(context, request, exchange);
        }
    }
}
