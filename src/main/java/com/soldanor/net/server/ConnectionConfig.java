package com.soldanor.net.server;

import com.soldanor.net.response.Endpoint;

/**
 * A connection being served, with the client's endpoint and its listener's configuration.
 */
public class ConnectionConfig implements ChannelConfig, ConnectionOptions {

    /** The connection layer's settings, read once from the system properties. */
    public static class Settings {

        /** Whether sinks keep their buffers as they are, for debugging. */
        public static final boolean DEBUG = com.soldanor.init.Settings.getBoolean("connection.debug", "", false);

        /** Whether connections keep their buffer objects after releasing them, to take new ones faster. */
        public final boolean retainBuffers = com.soldanor.init.Settings.getBoolean("connection.retainBuffers", "", false);
    }

    public static final Settings current = new Settings();

    public final SocketConnection connection;
    /** The client's address as a PROXY header told it, or null. */
    public final Endpoint endpoint;
    public final ListenerConfig listener;
    /** What the connection is attached to, or null. */
    public final Object attachment;

    public ConnectionConfig(SocketConnection connection, Endpoint endpoint, ListenerConfig listener, Object attachment) {
        this.connection = connection;
        this.endpoint = endpoint;
        this.listener = listener;
        this.attachment = attachment;
    }

    @Override
    public boolean isLocked() {
        return this.connection.isBlocked();
    }
}
