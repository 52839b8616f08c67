package com.soldanor.protocol;

import com.soldanor.init.Header;

/**
 * The group of base request parameters of the client protocol.
 */
final class BaseParameters {

    static void register(Header header) throws SetupException {
        if (!header.register(BaseParameters.class)) {
            throw new SetupException("Base parameters registered twice");
        }
    }
}
