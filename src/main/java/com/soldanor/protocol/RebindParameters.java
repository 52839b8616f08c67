package com.soldanor.protocol;

import com.soldanor.init.Header;
import com.soldanor.session.control2.SessionRequests;

/**
 * The group of rebind request parameters of the client protocol; its requests are served under {@code /rebind}.
 */
final class RebindParameters {

    static void register(Header header) throws SetupException {
        if (!header.register(RebindParameters.class)) {
            throw new SetupException("Rebind parameters registered twice");
        }
        HandlerTable.register("/rebind", SessionRequests::rebind);
    }
}
