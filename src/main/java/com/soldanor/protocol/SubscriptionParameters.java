package com.soldanor.protocol;

import com.soldanor.init.Header;

/**
 * The group of subscription request parameters of the client protocol.
 */
final class SubscriptionParameters {

    static void register(Header header) throws SetupException {
        if (!header.register(SubscriptionParameters.class)) {
            throw new SetupException("Subscription parameters registered twice");
        }
    }
}
