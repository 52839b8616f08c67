package com.soldanor.protocol.http.body;

/**
 * A protocol request received over HTTP: its name and its body.
 */
public class Request {

    private final String name;
    private final byte[] body;

    public Request(String name, byte[] body) {
        this.name = name;
        this.body = body;
    }

    public String getName() {
        return name;
    }

    /** Returns the body, or null when the request has none. */
    public byte[] getBody() {
        return body;
    }
}
