package com.soldanor.protocol;

import com.soldanor.http.body.Headers;
import com.soldanor.init.Logger;
import com.soldanor.protocol.http.Exchange;
import com.soldanor.protocol.http.Response;

/**
 * Chooses the compression of a response among those the client accepts.
 */
public class CompressionChooser {

    /** Returns {@link Response#GZIP}, {@link Response#DEFLATE}, or 0 when the client accepts neither. */
    public static int chooseEncoding(Exchange exchange, Headers accepted, Response response, Logger log) {
        if (accepted == null) {
            return 0;
        }
        if (accepted.hasEncoding("gzip")) {
            return Response.GZIP;
        }
        return accepted.hasEncoding("deflate") ? Response.DEFLATE : 0;
    }
}
