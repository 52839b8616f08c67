package com.soldanor.session.control2;

import java.io.IOException;

/**
 * Handles what a session delegate is told of its connection: its handlers, its errors and its status.
 */
public interface ConnectionEvents {

    void onConnect(com.soldanor.h.ConnectHandler connectHandler);

    void onState(com.soldanor.h.StateHandler stateHandler);

    void onConnectError(Throwable connectError);

    void onConnectInfo(com.soldanor.e.TransportException connectInfo);

    void onStateError(IOException stateError);
}
