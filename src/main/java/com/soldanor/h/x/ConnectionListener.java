package com.soldanor.h.x;

import com.soldanor.h.ConnectHandler;
import com.soldanor.h.StateHandler;

import java.io.IOException;

/**
 * Receives the connection events of a session: its connection and its state changes, and the
 * failures of either.
 */
public interface ConnectionListener {

    /** The session connected. */
    void onConnect(ConnectHandler connectHandler);

    /** The session changed state. */
    void onState(StateHandler stateHandler);

    /** Connecting failed. */
    void onConnectError(Throwable connectError);

    /** The transport reported a status while connecting. */
    void onConnectInfo(com.soldanor.e.TransportException connectInfo);

    /** Changing state failed. */
    void onStateError(IOException stateError);
}
