/*
 * Handles a create request in two steps. A fresh SessionManager turns the request, handling
 * context and sink into RequestParams. Those params and the connection then go to the session
 * starter obtained from ServiceLocator, whose result is returned unchanged.
 */
package com.soldanor.session.control2;

import com.soldanor.net.metadata.AccessDeniedException;
import com.soldanor.net.metadata.ConflictException;
import com.soldanor.net.metadata.LimitExceededException;
import com.soldanor.protocol.ProtocolException;
import com.soldanor.protocol.RetryableException;
import com.soldanor.protocol.parse.ParseException;
import com.soldanor.session.HandlingContext;
import com.soldanor.core.CoreException;
import com.soldanor.subscription.CreateRequest;
import com.soldanor.request.validation.InvalidParameterException;
import com.soldanor.request.validation.MissingParameterException;
import com.soldanor.request.validation.ParameterFormatException;
import com.soldanor.error.ServerErrorException;
import com.soldanor.handler.Exposed;
import com.soldanor.handler.HandlerResult;
import com.soldanor.handler.RequestConnection;
import com.soldanor.handler.BaseHandler;

import java.io.IOException;

abstract class ChannelRequestHandler extends BaseHandler {

    @Exposed
    public HandlerResult processCreation(HandlingContext util, CreateRequest request, SinkBase sink, RequestConnection conn)
            throws
                CoreException,
                AccessDeniedException,
                ProtocolException,
                MissingParameterException,
                ParseException,
                InvalidParameterException,
                StreamException,
                RequestException,
                IOException,
                ServerErrorException,
                ParameterFormatException,
                RetryableException,
                LimitExceededException,
                ConflictException
    {

        // A new manager is made for each call, so no session state carries over between creation
        // requests.
        SessionManager manager = new SessionManager();
        RequestParams params = manager.openSession(request, util, sink);
        // Checked only when assertions are enabled: opening a session must not leave session info
        // set on this manager.
        assert manager.getSessionInfo() == null;

        // Any of the declared exceptions from openSession or startSession passes straight to the
        // caller.
        return ServiceLocator.getSessionStarter().startSession(util, params, conn);
    }

}
