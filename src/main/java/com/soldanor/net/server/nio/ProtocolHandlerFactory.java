package com.soldanor.net.server.nio;

import com.soldanor.core.scheduling.ProtocolHandler;
import com.soldanor.init.Logger;

/**
 * Makes the protocol handler of a session listener, after the kind of its transport.
 */
public final class ProtocolHandlerFactory {

    private ProtocolHandlerFactory() {
    }

    public static ProtocolHandler createCustom(Logger startupLog) {
        return new ProtocolHandler("custom", startupLog);
    }

    public static ProtocolHandler createExtended(Logger startupLog) {
        return new ProtocolHandler("extended", startupLog);
    }

    public static ProtocolHandler createDefault(Logger startupLog) {
        return new ProtocolHandler("default", startupLog);
    }
}
