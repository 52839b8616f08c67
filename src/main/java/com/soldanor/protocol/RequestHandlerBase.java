/*
 * Provides a dispatchable request handler bound to a SessionHandler. Its process method applies
 * the owner's context and settings to the handling context, then flushes the output.
 */
package com.soldanor.protocol;

import com.soldanor.dispatch.Dispatchable;
import com.soldanor.dispatch.Dispatched;
import com.soldanor.dispatch.CollectorInfo;
import com.soldanor.dispatch.Frame;
import com.soldanor.protocol.handling.HandlingException;
import com.soldanor.session.RequestException;
import com.soldanor.session.RequestHandler;
import com.soldanor.session.HandlingContext;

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
    public Frame process(HandlingContext util, CollectorInfo request)
        throws HandlingException, RequestException
    {
        // Applying comes before the flush, so any output it produces is flushed within this same
        // call.
        SessionHandler.apply(util, SessionHandler.contextOf(owner), SessionHandler.contextOf(owner).settings);
        util.output.flush();
        // Always returns null instead of a Frame.
        return null;
    }
}
