package com.soldanor.protocol;

import com.soldanor.init.Header;

/**
 * The group of transport request parameters of the client protocol.
 */
final class TransportParameters {

    static void register(Header header) throws SetupException {
        if (!header.register(TransportParameters.class)) {
            throw new SetupException("Transport parameters registered twice");
        }
    }
}
