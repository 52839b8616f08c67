package com.soldanor.core.net;

/**
 * Is told when a listening socket opens and closes.
 */
public interface SocketStateListener {

    void onOpened();

    void onClosed();
}
