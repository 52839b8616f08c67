package com.soldanor.protocol;

import com.soldanor.init.Header;

/**
 * The group of reconfiguration request parameters of the client protocol.
 */
final class ReconfigurationParameters {

    static void register(Header header) throws SetupException {
        if (!header.register(ReconfigurationParameters.class)) {
            throw new SetupException("Reconfiguration parameters registered twice");
        }
    }
}
