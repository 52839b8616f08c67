package com.soldanor.protocol;

import com.soldanor.init.Header;
import com.soldanor.session.control2.SessionRequests;

/**
 * The group of control request parameters of the client protocol; its requests are served under {@code /control}.
 */
final class ControlParameters {

    static void register(Header header) throws SetupException {
        if (!header.register(ControlParameters.class)) {
            throw new SetupException("Control parameters registered twice");
        }
        HandlerTable.register("/control", SessionRequests::control);
    }
}
