package com.soldanor.protocol;

import com.soldanor.init.Header;

/**
 * The group of message request parameters of the client protocol.
 */
final class MessageParameters {

    static void register(Header header) throws SetupException {
        if (!header.register(MessageParameters.class)) {
            throw new SetupException("Message parameters registered twice");
        }
    }
}
