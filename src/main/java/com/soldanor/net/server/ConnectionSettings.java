/*
 * Derives, from a listener's configuration, the settings for its new connections: session options
 * built from the security settings, plus the socket buffer sizes and keep-alive idle value copied
 * as they are.
 */
package com.soldanor.net.server;

import com.soldanor.init.Logger;
import com.soldanor.net.server.session.SessionOptions;

import java.io.IOException;

/**
 * The settings that a session listener applies to each new connection: TLS and socket options.
 */
public class ConnectionSettings {

    public final SessionOptions sessionOptions;
    public final Integer sendBufferSize;
    public final Integer receiveBufferSize;
    public final Integer keepAliveIdle;

    public ConnectionSettings(ListenerConfig config, Logger startupLog) throws IOException {
        try {
            this.sessionOptions = new SessionOptions(config.security);
        } catch (IOException e) {
            startupLog.error(e.getMessage(), e);
            throw e;
        }
        this.sendBufferSize = config.sendBufferSize;
        this.receiveBufferSize = config.receiveBufferSize;
        this.keepAliveIdle = config.keepAliveIdle;
    }
}
