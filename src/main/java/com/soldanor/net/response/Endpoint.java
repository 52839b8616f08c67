package com.soldanor.net.response;

import java.net.InetAddress;
import java.net.Socket;

/**
 * The address and port of a client, as a PROXY protocol header tells them.
 */
public class Endpoint {

    private final InetAddress address;
    private final int port;

    public Endpoint(InetAddress address, int port) {
        this.address = address;
        this.port = port;
    }

    /** The endpoint that a PROXY header told, else the socket's peer. */
    public static Endpoint of(Endpoint told, Socket socket) {
        return told != null ? told : new Endpoint(socket.getInetAddress(), socket.getPort());
    }

    public InetAddress getAddress() {
        return this.address;
    }

    public int getPort() {
        return this.port;
    }

    @Override
    public String toString() {
        return this.address.getHostAddress() + ":" + this.port;
    }
}
