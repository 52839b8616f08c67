package com.soldanor.protocol;

import com.soldanor.http.body.Headers;
import com.soldanor.init.Logger;
import com.soldanor.protocol.http.Exchange;
import com.soldanor.protocol.http.Response;

/**
 * Decides whether a response is sent compressed.
 */
public class ResponseUtils {

    /** Tells whether the client accepts a compression the server applies and the response has a body. */
    public static boolean shouldEncode(Exchange exchange, Headers accepted, Response response, Logger log) {
        boolean encode = CompressionChooser.chooseEncoding(exchange, accepted, response, log) != 0
                && response.getOutputStream().size() > 0;
        if (log.isDebugEnabled()) {
            log.debug("Compression of the response to " + exchange.describe() + ": " + encode);
        }
        return encode;
    }
}
