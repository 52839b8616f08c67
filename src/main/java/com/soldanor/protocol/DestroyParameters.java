package com.soldanor.protocol;

import com.soldanor.init.Header;

/**
 * The group of destroy request parameters of the client protocol.
 */
final class DestroyParameters {

    static void register(Header header) throws SetupException {
        if (!header.register(DestroyParameters.class)) {
            throw new SetupException("Destroy parameters registered twice");
        }
    }
}
