package com.soldanor.protocol;

import com.soldanor.init.Header;

/**
 * The group of connection request parameters of the client protocol.
 */
final class ConnectionParameters {

    static void register(Header header) throws SetupException {
        if (!header.register(ConnectionParameters.class)) {
            throw new SetupException("Connection parameters registered twice");
        }
    }
}
