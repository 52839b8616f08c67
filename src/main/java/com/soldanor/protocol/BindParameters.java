package com.soldanor.protocol;

import com.soldanor.init.Header;
import com.soldanor.session.control2.SessionRequests;

/**
 * The group of bind request parameters of the client protocol; its requests are served under {@code /bind}.
 */
final class BindParameters {

    static void register(Header header) throws SetupException {
        if (!header.register(BindParameters.class)) {
            throw new SetupException("Bind parameters registered twice");
        }
        HandlerTable.register("/bind", SessionRequests::bind);
    }
}
