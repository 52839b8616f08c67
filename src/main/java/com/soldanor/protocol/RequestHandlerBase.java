package com.soldanor.protocol;

import com.soldanor.dispatch.Dispatchable;
import com.soldanor.dispatch.Dispatched;
import com.soldanor.dispatch.Request;
import com.soldanor.dispatch.Result;
import com.soldanor.session.RequestException;
import com.soldanor.session.RequestHandler;
import com.soldanor.session.Util;

abstract class RequestHandlerBase extends Dispatchable
    implements RequestHandler
{

    final SessionHandler owner;

    RequestHandlerBase(SessionHandler owner)
    {
        this.owner = owner;
    }

    @Override
	@Dispatched
    public Result process(Util util, Request request)
        throws HandlingException, RequestException
    {
        SessionHandler.apply(util, SessionHandler.contextOf(owner), SessionHandler.contextOf(owner).settings);
        util.output.flush();
        return null;
    }
}
