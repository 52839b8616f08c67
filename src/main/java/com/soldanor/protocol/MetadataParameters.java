package com.soldanor.protocol;

import com.soldanor.init.Header;

/**
 * The group of metadata request parameters of the client protocol.
 */
final class MetadataParameters {

    static void register(Header header) throws SetupException {
        if (!header.register(MetadataParameters.class)) {
            throw new SetupException("Metadata parameters registered twice");
        }
    }
}
