package com.soldanor.net.server.session;

import com.soldanor.core.scheduling.ProtocolHandler;
import com.soldanor.init.Logger;
import com.soldanor.net.response.Endpoint;
import com.soldanor.net.server.ProtocolHelper;

/**
 * A push session over one accepted connection.
 */
public class Session {

    public final SessionContext context;
    public final Endpoint endpoint;
    public final ProtocolHelper listener;
    public final long startTime;
    private final Logger log;

    public Session(SessionContext context, ProtocolHandler protocolHandler, Endpoint endpoint,
            ProtocolHelper listener, Logger log, long startTime) {
        this.context = context;
        this.endpoint = endpoint;
        this.listener = listener;
        this.log = log;
        this.startTime = startTime;
    }

    public void activate() {
        if (this.log.isDebugEnabled()) {
            this.log.debug("Session on " + this.context.channel.socket() + " active on listener " + this.listener.id);
        }
    }
}
