package com.soldanor.session.control2;

import com.soldanor.engine.lifecycle.SessionDetails;
import com.soldanor.push.session.SessionFactory;
import com.soldanor.session.SessionContext;
import com.soldanor.session.control.BaseControl;
import com.soldanor.subscription.BindRequest;
import com.soldanor.subscription.CreateRequest;

/**
 * The control side of one client's session request: the client it tells of, and the protocol control that a
 * session it opens gets, encrypted when the connection is, in the request's session context.
 */
public class ClientRequestControl implements ClientControl {

    private final ClientInfo client;
    private final boolean encrypted;
    private final SessionContext context;
    private SessionDetails details;

    public ClientRequestControl(ClientInfo client, boolean encrypted, SessionContext context) {
        this.client = client;
        this.encrypted = encrypted;
        this.context = context;
    }

    @Override
    public void setDetails(SessionDetails details) {
        this.details = details;
    }

    /** What the request learnt of the session it binds, or null. */
    public SessionDetails getDetails() {
        return details;
    }

    /** The control serves whichever session request binds it; it keeps nothing of it. */
    @Override
    public void bind(BindRequest request) {
    }

    @Override
    public ClientInfo getClientInfo() {
        return client;
    }

    @Override
    public BaseControl createControl(CreateRequest request) {
        return new SessionFactory(encrypted, context);
    }
}
