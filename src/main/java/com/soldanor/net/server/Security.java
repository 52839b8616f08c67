package com.soldanor.net.server;

import org.conscrypt.Conscrypt;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The transport of a listener, and for TLS the keystore that the configuration names.
 */
public class Security {

    public boolean secureTransport;
    public boolean legacyTransport;
    public boolean customTransport;

    public String keystorePath;
    public String keystoreType = KeyStore.getDefaultType();
    public char[] keystorePassword;
    public boolean needClientAuth;
    public boolean wantClientAuth;
    /** Whether TLS session tickets are used, null for the engine's default. */
    public Boolean useSessionTickets;

    /** Builds the TLS context from the keystore, with Conscrypt where it is present. */
    public SSLContext createContext() throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance(this.keystoreType);
        try (InputStream in = Files.newInputStream(Paths.get(this.keystorePath))) {
            keyStore.load(in, this.keystorePassword);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, this.keystorePassword);
        SSLContext context = Conscrypt.isAvailable()
            ? SSLContext.getInstance("TLS", Conscrypt.newProvider()) : SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}
