package com.soldanor.protocol;

import com.soldanor.init.Header;

/**
 * The group of rebind request parameters of the client protocol.
 */
final class RebindParameters {

    static void register(Header header) throws SetupException {
        if (!header.register(RebindParameters.class)) {
            throw new SetupException("Rebind parameters registered twice");
        }
    }
}
