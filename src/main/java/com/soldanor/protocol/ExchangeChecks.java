package com.soldanor.protocol;

import com.soldanor.net.server.HttpThread;
import com.soldanor.protocol.http.Exchange;

/**
 * Tells which kind of request an exchange carries, to describe it.
 */
public class ExchangeChecks {

    /** A request in the protocol's own method. */
    public static boolean usesProtocolMethod(Exchange exchange, HttpThread thread) {
        return exchange.checkMethod();
    }

    /** A request that carries a valid test response. */
    public static boolean carriesTestResponse(Exchange exchange, HttpThread thread) {
        return exchange.isTestResponseValid();
    }
}
