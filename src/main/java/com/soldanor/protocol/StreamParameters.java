package com.soldanor.protocol;

import com.soldanor.init.Header;
import com.soldanor.session.control2.SessionRequests;

/**
 * The group of stream request parameters of the client protocol; its requests are served under {@code /stream}.
 */
final class StreamParameters {

    static void register(Header header) throws SetupException {
        if (!header.register(StreamParameters.class)) {
            throw new SetupException("Stream parameters registered twice");
        }
        HandlerTable.register("/stream", SessionRequests::stream);
    }
}
