package com.soldanor.net.server;

import com.soldanor.http.body.Headers;

/**
 * The codings that a request accepts for its response.
 */
public class HeaderSet {

    private final Headers headers;

    public HeaderSet(Headers headers) {
        this.headers = headers;
    }

    public Headers getHeaders() {
        return this.headers;
    }
}
