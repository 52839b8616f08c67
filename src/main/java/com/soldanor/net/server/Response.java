package com.soldanor.net.server;

/**
 * A response streamed to a client, of its listener's content type.
 */
public class Response {

    public final String contentType;

    private Response(String contentType) {
        this.contentType = contentType;
    }

    public static Response create(String contentType) {
        return new Response(contentType);
    }
}
