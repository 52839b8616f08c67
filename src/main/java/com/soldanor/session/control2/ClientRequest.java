package com.soldanor.session.control2;

import com.soldanor.protocol.RequestHeaders;
import com.soldanor.util.TextLine;

/**
 * A session request as the protocol read it: its headers, its id and its first line; it is also the channel it is
 * read from.
 */
public class ClientRequest implements SessionRequest, SessionChannel {

    private final RequestHeaders headers;
    private final String id;
    private final TextLine firstLine;

    public ClientRequest(RequestHeaders headers, String id, TextLine firstLine) {
        this.headers = headers;
        this.id = id;
        this.firstLine = firstLine;
    }

    @Override
    public RequestHeaders headers() {
        return headers;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public TextLine getFirstLine() {
        return firstLine;
    }

    @Override
    public SessionRequest getRequest() {
        return this;
    }
}
