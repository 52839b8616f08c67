package com.soldanor.metadata.server;

import com.soldanor.session.SessionContext;
import com.soldanor.session.control2.ClientConnection;
import com.soldanor.session.control2.ListenerInfo;
import com.soldanor.session.protocol.SessionProtocol;

/**
 * The endpoint of one session request: its connection and listener; the context of the session it opens or binds
 * becomes the context of the request's protocol.
 */
public class ClientEndpoint implements Endpoint {

    private final ClientConnection connection;
    private final ListenerInfo listener;
    private final SessionProtocol protocol;

    public ClientEndpoint(ClientConnection connection, ListenerInfo listener, SessionProtocol protocol) {
        this.connection = connection;
        this.listener = listener;
        this.protocol = protocol;
    }

    @Override
    public ClientConnection getConnection() {
        return connection;
    }

    @Override
    public ListenerInfo getListener() {
        return listener;
    }

    @Override
    public void attach(Object handle) {
        protocol.setContext((SessionContext) handle);
    }
}
