/*
 * Passes the socket's open and close notifications on to the server socket's status object.
 */
package com.soldanor.jmx;

class SocketListener implements com.soldanor.core.net.SocketStateListener {
    final ServerSocket socket;

    SocketListener(ServerSocket serverSocket) {
        this.socket = serverSocket;
    }

    @Override
    public void onClosed() {
        ServerSocket.getStatus(this.socket).markClosed();
    }

    @Override
    public void onOpened() {
        ServerSocket.getStatus(this.socket).markOpen();
    }
}
