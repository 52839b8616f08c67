package com.soldanor.protocol;

import com.soldanor.init.Header;

/**
 * The group of log request parameters of the client protocol.
 */
final class LogParameters {

    static void register(Header header) throws SetupException {
        if (!header.register(LogParameters.class)) {
            throw new SetupException("Log parameters registered twice");
        }
    }
}
