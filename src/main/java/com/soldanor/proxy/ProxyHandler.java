package com.soldanor.proxy;

import com.github.markusbernhardt.proxy.selector.pac.PacProxySelector;
import com.soldanor.init.Configuration;
import com.soldanor.init.Logger;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.ssl.SSLContexts;

/**
 * Opens outgoing HTTP connections the way the PAC script named in the configuration says:
 * directly, through a SOCKS proxy or through an HTTP proxy.
 */
public class ProxyHandler
{
    /** Setting naming the PAC script file; without it every connection is direct. */
    public static final String PAC_FILE = "proxy.pac.file";

    private static final Logger log = Logger.forName(ProxyHandler.class.getName());

    private final ProxySelector selector;

    public ProxyHandler(Configuration config)
    {
        com.github.markusbernhardt.proxy.util.Logger.setBackend(new ProxyLog(log));
        File pacFile = Configuration.getFile(PAC_FILE, null);
        ProxySelector pacSelector = null;
        if (pacFile != null) {
            try {
                pacSelector = new PacProxySelector(new FilePacScriptSource(pacFile));
                log.info("Proxies chosen by the PAC script " + pacFile);
            } catch (IOException e) {
                log.error("Cannot read the PAC script " + pacFile + ", connecting directly", e);
            }
        }
        selector = pacSelector;
    }

    /** Returns the proxy to reach the target through, {@link Proxy#NO_PROXY} for a direct connection. */
    public Proxy select(URI target)
    {
        Proxy proxy = Proxy.NO_PROXY;
        if (selector != null) {
            List<Proxy> proxies = selector.select(target);
            if (proxies != null && !proxies.isEmpty()) {
                proxy = proxies.get(0);
            }
        }
        ProxyListener callback = ProxyRegistry.getCallback();
        if (callback != null) {
            callback.proxySelected(target, proxy);
        }
        return proxy;
    }

    /**
     * Creates a client for requests to the target; a SOCKS proxy is handed to the socket
     * factories through the context, which the requests must be executed with.
     */
    public CloseableHttpClient createClient(URI target, HttpContext context)
    {
        Proxy proxy = select(target);
        HttpClientBuilder builder = HttpClients.custom();
        if (proxy.type() == Proxy.Type.SOCKS) {
            context.setAttribute(SocksSocketFactory.attributeName, proxy.address());
            builder.setConnectionManager(new BasicHttpClientConnectionManager(
                    RegistryBuilder.<ConnectionSocketFactory>create()
                            .register("http", new SocksSocketFactory())
                            .register("https", new ProxySslSocketFactory(SSLContexts.createDefault()))
                            .build()));
        } else if (proxy.type() == Proxy.Type.HTTP) {
            InetSocketAddress address = (InetSocketAddress) proxy.address();
            builder.setProxy(new HttpHost(address.getHostString(), address.getPort()));
        }
        return builder.build();
    }
}
