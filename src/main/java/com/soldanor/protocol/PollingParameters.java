package com.soldanor.protocol;

import com.soldanor.init.Header;

/**
 * The group of polling request parameters of the client protocol.
 */
final class PollingParameters {

    static void register(Header header) throws SetupException {
        if (!header.register(PollingParameters.class)) {
            throw new SetupException("Polling parameters registered twice");
        }
    }
}
