package com.soldanor.net.response;

import java.net.InetAddress;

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
