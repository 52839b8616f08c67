package com.soldanor.protocol;

import com.soldanor.init.Header;

/**
 * The group of bind request parameters of the client protocol.
 */
final class BindParameters {

    static void register(Header header) throws SetupException {
        if (!header.register(BindParameters.class)) {
            throw new SetupException("Bind parameters registered twice");
        }
    }
}
