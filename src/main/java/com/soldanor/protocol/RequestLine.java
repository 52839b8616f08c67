package com.soldanor.protocol;

import com.soldanor.util.TextLine;

/**
 * The first line of a request: its method, its URI and the protocol version.
 */
public class RequestLine {

    private final TextLine method;
    private final TextLine uri;
    private final String protocol;

    public RequestLine(String method, String uri, String protocol) {
        this.method = TextLine.of(method);
        this.uri = TextLine.of(uri);
        this.protocol = protocol;
    }

    public TextLine getMethod() {
        return method;
    }

    public TextLine getUri() {
        return uri;
    }

    public String getProtocol() {
        return protocol;
    }
}
