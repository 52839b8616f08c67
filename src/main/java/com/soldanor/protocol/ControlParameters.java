package com.soldanor.protocol;

import com.soldanor.init.Header;

/**
 * The group of control request parameters of the client protocol.
 */
final class ControlParameters {

    static void register(Header header) throws SetupException {
        if (!header.register(ControlParameters.class)) {
            throw new SetupException("Control parameters registered twice");
        }
    }
}
