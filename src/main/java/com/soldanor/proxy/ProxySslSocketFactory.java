/*
 * Opens TLS connections for the Apache HttpClient, optionally through a SOCKS proxy whose address
 * comes from the HttpContext attribute named by attributeName. createSocket builds the plain
 * socket, and connectSocket then connects it and layers TLS on top via the superclass.
 */
package com.soldanor.proxy;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpHost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;

class ProxySslSocketFactory extends SSLConnectionSocketFactory
{
    private static final String attributeName = "".intern();
    
    public ProxySslSocketFactory(SSLContext sslContext)
    {
        super(sslContext);
    }
    
    public Socket createSocket(HttpContext context) throws IOException
    {
        // A value of another type under that key fails the cast with ClassCastException.
        InetSocketAddress proxyAddr = (InetSocketAddress) context.getAttribute(attributeName);

        // Without the attribute the socket connects directly and ignores any default proxy
        // selector.
        if (proxyAddr != null)
        {
            Proxy proxy = new Proxy(Proxy.Type.SOCKS, proxyAddr);

            return new Socket(proxy);
        }
        else
        {
            return new Socket(Proxy.NO_PROXY);
        }
    }
    
    @Override
    public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpContext context) throws IOException
    {
        // Through a proxy, connect by host name, leaving resolution to the proxy
        InetSocketAddress unresolvedRemote = context.getAttribute(attributeName) == null ? remoteAddress
                : InetSocketAddress.createUnresolved(host.getHostName(), remoteAddress.getPort());

        return super.connectSocket(connectTimeout, socket, host, unresolvedRemote, localAddress, context);
    }
}
