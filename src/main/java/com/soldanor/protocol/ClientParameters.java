package com.soldanor.protocol;

import com.soldanor.init.Header;

/**
 * The group of client request parameters of the client protocol.
 */
final class ClientParameters {

    static void register(Header header) throws SetupException {
        if (!header.register(ClientParameters.class)) {
            throw new SetupException("Client parameters registered twice");
        }
    }
}
