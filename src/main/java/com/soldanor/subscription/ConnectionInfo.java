package com.soldanor.subscription;

import com.soldanor.engine.auth.Credentials;

import java.util.Map;

/**
 * What the connection that asks for a session tells of its client: who it is, over which
 * protocol it came and the headers it sent.
 */
public class ConnectionInfo {

    private final Credentials credentials;
    private final String protocol;
    private final Map<String, String> headers;

    public ConnectionInfo(Credentials credentials, String protocol, Map<String, String> headers) {
        this.credentials = credentials;
        this.protocol = protocol;
        this.headers = headers;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public String getProtocol() {
        return protocol;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
