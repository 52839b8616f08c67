package com.soldanor.metadata.server;

import com.soldanor.session.control2.ClientConnection;
import com.soldanor.session.control2.ListenerInfo;

/**
 * Where a request came in: the client's connection and the listener that took it; as the client of the session
 * the request opens or binds, it is given the session's context.
 */
public interface Endpoint extends ClientHandle {

    ClientConnection getConnection();

    ListenerInfo getListener();
}
