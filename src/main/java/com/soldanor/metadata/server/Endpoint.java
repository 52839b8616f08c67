package com.soldanor.metadata.server;

import com.soldanor.session.control2.ClientConnection;
import com.soldanor.session.control2.ListenerInfo;

/**
 * Where a request came in: the client's connection and the listener that took it.
 */
public interface Endpoint {

    ClientConnection getConnection();

    ListenerInfo getListener();
}
