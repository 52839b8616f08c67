package com.soldanor.session;

import com.soldanor.common.ProcessingException;
import com.soldanor.core.ServerException;
import com.soldanor.dispatch.batch.Response;
import com.soldanor.engine.AcquireException;
import com.soldanor.init.Logger;
import com.soldanor.logging.events.LogContext;
import com.soldanor.metadata.binding.ConfigurationException;
import com.soldanor.protocol.ProtocolException;
import com.soldanor.util.TextLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the control requests that one client request carries for a session. The session controller handles
 * each; the updates and posts it leaves pending then run as one batch of item requests, a post with the frame it
 * carries; the session controller answers each update as it ends.
 */
public final class ControlHandler {

    private ControlHandler() {
    }

    public static void handle(String sessionId, List<ControlRequest> requests, ControlResponder responder,
            TextLine options, Logger log) throws AcquireException, ProcessingException, RequestException,
            ProtocolException, ConfigurationException, ServerException {
        RequestContext.Session session = (RequestContext.Session) SessionRegistry.getInstance()
                .getExisting(sessionId, null, new LogContext(log));
        ArrayList<PendingItem> pending = new ArrayList<>();
        for (ControlRequest request : requests) {
            PendingItem context = new PendingItem(request, session, responder, responder, options, log, request, null);
            if (!SessionController.processRequestChecked(context)) {
                pending.add(context);
            }
        }
        if (!pending.isEmpty()) {
            new ItemRequestBatch(SessionController.getPool(), pending.size(), responder, "control", pending)
                    .run(i -> new Response(((ControlRequest) pending.get(i).request).frame));
            for (PendingItem context : pending) {
                context.deferred.clear();
            }
        }
        responder.flush();
    }
}
