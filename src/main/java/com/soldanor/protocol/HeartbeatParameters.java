package com.soldanor.protocol;

import com.soldanor.init.Header;

/**
 * The group of heartbeat request parameters of the client protocol.
 */
final class HeartbeatParameters {

    static void register(Header header) throws SetupException {
        if (!header.register(HeartbeatParameters.class)) {
            throw new SetupException("Heartbeat parameters registered twice");
        }
    }
}
