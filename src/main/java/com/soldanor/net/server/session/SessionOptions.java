package com.soldanor.net.server.session;

import com.soldanor.net.server.Security;

import java.io.IOException;
import java.security.GeneralSecurityException;
import javax.net.ssl.SSLContext;

/**
 * The TLS settings of a listener's sessions, with the context built from its keystore; a plain listener has no context.
 */
public class SessionOptions {

    public final SSLContext sslContext;
    public final boolean needClientAuth;
    public final boolean wantClientAuth;
    public final Boolean useSessionTickets;

    public SessionOptions(Security security) throws IOException {
        try {
            this.sslContext = security.secureTransport ? security.createContext() : null;
        } catch (GeneralSecurityException e) {
            throw new IOException("Cannot set up TLS from keystore " + security.keystorePath, e);
        }
        this.needClientAuth = security.needClientAuth;
        this.wantClientAuth = security.wantClientAuth;
        this.useSessionTickets = security.useSessionTickets;
    }
}
