package com.soldanor.protocol;

import com.soldanor.init.Header;
import com.soldanor.session.control2.SessionRequests;

/**
 * The group of session request parameters of the client protocol; its requests are served under {@code /session}.
 */
final class SessionParameters {

    static void register(Header header) throws SetupException {
        if (!header.register(SessionParameters.class)) {
            throw new SetupException("Session parameters registered twice");
        }
        HandlerTable.register("/session", SessionRequests::create);
    }
}
