package com.soldanor.session.control2;

import com.soldanor.common.RequestException;
import com.soldanor.handler.Callback;
import com.soldanor.handler.HandlerResult;
import com.soldanor.protocol.ProviderRegistry;
import com.soldanor.protocol.RequestLine;
import com.soldanor.session.control.SessionHolder;
import com.soldanor.session.control.StateQuery;

/**
 * Serves a session's stream request once its response is prepared: it tells the client of its session.
 */
class RequestDispatcher {

    private final SessionHolder session;
    private final SessionResponder responder;

    RequestDispatcher(SessionHolder session, SessionResponder responder) {
        this.session = session;
        this.responder = responder;
    }

    /** Serves the request; the stream then goes on through the callback's events. */
    HandlerResult process(RequestLine first, ProviderRegistry providers, StateQuery state, Callback callback)
            throws RequestException {
        if (state.isStopped()) {
            throw new RequestException("Stopped: " + first.getUri());
        }
        responder.writeSession(providers, session);
        return null;
    }
}
