package com.soldanor.session.control2;

import com.soldanor.net.metadata.AccessDeniedException;
import com.soldanor.net.metadata.ConflictException;
import com.soldanor.net.metadata.LimitExceededException;
import com.soldanor.protocol.ProtocolException;
import com.soldanor.protocol.RetryableException;
import com.soldanor.protocol.parse.ParseException;
import com.soldanor.session.Util;
import com.soldanor.core.CoreException;
import com.soldanor.request.RequestData;
import com.soldanor.request.validation.InvalidParameterException;
import com.soldanor.request.validation.MissingParameterException;
import com.soldanor.request.validation.ParameterFormatException;
import com.soldanor.error.ServerErrorException;
import com.soldanor.handler.EntryPoint;
import com.soldanor.handler.HandlerResult;
import com.soldanor.handler.RequestConnection;
import com.soldanor.handler.SessionCreationHandler;

import java.io.IOException;

abstract class ChannelRequestHandler extends SessionCreationHandler {

    @EntryPoint
    public HandlerResult processCreation(Util u, RequestData reqParams, SinkBase sink, RequestConnection conn)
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

        SessionManager pars = new SessionManager();
        RequestParams handshakeParams = pars.openSession(reqParams, u, sink);
        assert pars.getSessionInfo() == null;

        return ServiceLocator.getInstance().startSession(u, handshakeParams, conn);
    }

}
