package com.soldanor.protocol;

import com.soldanor.init.Header;

/**
 * The group of session request parameters of the client protocol.
 */
final class SessionParameters {

    static void register(Header header) throws SetupException {
        if (!header.register(SessionParameters.class)) {
            throw new SetupException("Session parameters registered twice");
        }
    }
}
