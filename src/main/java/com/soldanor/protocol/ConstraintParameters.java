package com.soldanor.protocol;

import com.soldanor.init.Header;

/**
 * The group of constraint request parameters of the client protocol.
 */
final class ConstraintParameters {

    static void register(Header header) throws SetupException {
        if (!header.register(ConstraintParameters.class)) {
            throw new SetupException("Constraint parameters registered twice");
        }
    }
}
