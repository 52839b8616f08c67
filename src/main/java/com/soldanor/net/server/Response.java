package com.soldanor.net.server;

import com.soldanor.protocol.http.ResponseOutput;

/**
 * A response to a client, streamed or sent whole, of its listener's content type.
 */
public class Response {

    public final String contentType;

    private Response(String contentType) {
        this.contentType = contentType;
    }

    public static Response create(String contentType) {
        return new Response(contentType);
    }

    /** The head of the response: a success status and the content type, and the length of an answer sent whole. */
    public String head(long length) {
        ResponseOutput head = new ResponseOutput();
        head.setStatus("HTTP/1.1", 200, "OK");
        head.setContentType(contentType);
        if (length >= 0) {
            head.setContentLength(length);
        }
        return head.toString();
    }
}
