package com.soldanor.session.control2;

import com.soldanor.util.TextLine;

/**
 * What a client tells about itself: its host, user agent and origin.
 */
public class ClientInfo {

    public final String host;
    private final TextLine userAgent;
    private final TextLine origin;

    public ClientInfo(String host, TextLine userAgent, TextLine origin) {
        this.host = host;
        this.userAgent = userAgent;
        this.origin = origin;
    }

    public TextLine getUserAgent() {
        return userAgent;
    }

    public TextLine getOrigin() {
        return origin;
    }
}
