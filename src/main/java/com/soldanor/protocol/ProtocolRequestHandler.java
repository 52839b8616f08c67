package com.soldanor.protocol;

/**
 * Serves the requests of a client session through the protocol's handler table.
 */
public final class ProtocolRequestHandler extends AbstractRequestHandler {

    public ProtocolRequestHandler(ClientSession session) {
        super(session);
    }
}
