package com.soldanor.protocol;

import com.soldanor.init.Header;

/**
 * The group of stream request parameters of the client protocol.
 */
final class StreamParameters {

    static void register(Header header) throws SetupException {
        if (!header.register(StreamParameters.class)) {
            throw new SetupException("Stream parameters registered twice");
        }
    }
}
