/*
 * Creates plain Apache HttpClient connections through a SOCKS proxy whose address comes from the
 * HttpContext attribute named by attributeName. connectSocket either reuses the socket the client
 * passes in or builds a new one, optionally binds it locally, then connects with the given
 * timeout.
 */
package com.soldanor.proxy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.apache.http.HttpHost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;

class SocksSocketFactory implements ConnectionSocketFactory
{
    static final String attributeName = "".intern();
    
    public Socket createSocket(HttpContext context) throws IOException
    {
        InetSocketAddress proxyAddr = (InetSocketAddress) context.getAttribute(attributeName);
        
        // The attribute must hold an InetSocketAddress; if it is absent, the Proxy constructor
        // rejects the null address with IllegalArgumentException.
        Proxy proxy = new Proxy(Proxy.Type.SOCKS, proxyAddr);

        return new Socket(proxy);
    }
    
    public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpContext context) throws IOException, ConnectTimeoutException
    {
        Socket sock;
        
        // The given socket is reused only while no levels are set
        if (socket != null && SecretKeyHolder.getLevels() == null) {
            sock = socket;
        } else {
            sock = createSocket(context);
        }

        try {
            if (localAddress != null) {
                sock.bind(localAddress);
            }
        } catch (SocketTimeoutException ex) {
            throw unwrap(ex);
        }

        // A connect timeout is rethrown as HttpClient's ConnectTimeoutException, carrying the host
        // and the remote IP address.
        try {
            sock.connect(remoteAddress, timeout);
        } catch (SocketTimeoutException ex) {
            throw new ConnectTimeoutException(ex, host, new InetAddress[]{remoteAddress.getAddress()});
        }
        return sock;
    }

    private static SocketTimeoutException unwrap(SocketTimeoutException s)
    {
        return s;
    }
}
