package com.soldanor.proxy;

import java.net.Proxy;
import java.net.URI;

/**
 * Told which proxy the {@link ProxyHandler} chose for an outgoing connection.
 */
public interface ProxyListener
{
    void proxySelected(URI target, Proxy proxy);
}
