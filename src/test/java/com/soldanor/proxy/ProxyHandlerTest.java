/*
 * Tests proxy choice and the proxy-aware socket factories against a local HttpServer that answers
 * "hello" at /page. Before each test the server starts and a ProxyRegistry callback records each
 * chosen Proxy in order. After each test the server stops, the callback is removed and an empty
 * properties file is loaded. The tests cover routing chosen by a PAC script through LoopbackSocks
 * and direct connection without a readable script. They also cover an SSL factory passing the host
 * name to the proxy, a direct SSL connect, and a connect timeout against a silent proxy.
 */
package com.soldanor.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.init.Configuration;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProxyHandlerTest {

    @TempDir
    Path dir;

    private HttpServer web;
    /**
     * Proxies in the order they were chosen, one entry per connection made through a handler.
     */
    private final List<Proxy> chosen = new CopyOnWriteArrayList<>();

    @BeforeEach
    void startWebServer() throws IOException {
        web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        web.createContext("/page", exchange -> {
            byte[] body = "hello".getBytes(StandardCharsets.US_ASCII);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        web.start();
        ProxyRegistry.setCallback((target, proxy) -> chosen.add(proxy));
    }

    @AfterEach
    void stop() throws Exception {
        web.stop(0);
        ProxyRegistry.setCallback(null);
        // Loads an empty properties file in place of the one a test wrote.
        Configuration.load(Files.writeString(dir.resolve("empty.properties"), "").toString());
    }

    /** Starts the proxy handler on a configuration naming the PAC script, if any. */
    private ProxyHandler handler(String pacScript) throws Exception {
        // Without a script the file stays empty, so no PAC_FILE key is set.
        String settings = "";
        if (pacScript != null) {
            Path pac = Files.writeString(dir.resolve("proxy.pac"), pacScript);
            // Backslashes become slashes because the properties format treats a backslash as an
            // escape.
            settings = ProxyHandler.PAC_FILE + "=" + pac.toString().replace("\\", "/") + "\n";
        }
        ProxyRegistry.initialize(Configuration.load(Files.writeString(dir.resolve("server.properties"), settings).toString()));
        return ProxyRegistry.getHandler();
    }

    /**
     * One context is given to both createClient and execute, so the factories reached during
     * execute see the same attributes; the body is read as a string and the client and response
     * are closed.
     */
    private String get(ProxyHandler handler, URI uri) throws IOException {
        HttpClientContext context = HttpClientContext.create();
        try (CloseableHttpClient client = handler.createClient(uri, context);
                CloseableHttpResponse response = client.execute(new HttpGet(uri), context)) {
            return EntityUtils.toString(response.getEntity());
        }
    }

    @Test
    void requestGoesThroughTheSocksProxyThePacScriptNames() throws Exception {
        try (LoopbackSocks socks = new LoopbackSocks(false)) {
            int port = web.getAddress().getPort();
            // The script sends host "localhost" to the test SOCKS proxy and every other host
            // directly.
            ProxyHandler handler = handler("function FindProxyForURL(url, host) {\n"
                    + "    // loopback by name goes through the proxy\n"
                    + "    if (host == \"localhost\")\n"
                    + "        return \"SOCKS 127.0.0.1:" + socks.port() + "\";\n"
                    + "    return \"DIRECT\";\n"
                    + "}\n");

            URI uri = URI.create("http://localhost:" + port + "/page");
            assertEquals("hello", get(handler, uri));
            // the script holds for every connection, not only the first
            assertEquals("hello", get(handler, uri));
            // Two recorded requests, one per get, show that the proxy was used for the second
            // connection as well; the recorded address ends in the web server's port.
            assertEquals(2, socks.requests.size());
            assertTrue(socks.requests.get(1).endsWith(":" + port), socks.requests.toString());
            assertEquals(Proxy.Type.SOCKS, chosen.get(1).type());

            // the same script sends other hosts directly
            assertEquals("hello", get(handler, URI.create("http://127.0.0.1:" + port + "/page")));
            // The count stays at 2, and the third choice recorded is NO_PROXY.
            assertEquals(2, socks.requests.size());
            assertEquals(Proxy.NO_PROXY, chosen.get(2));
        }
    }

    @Test
    void connectsDirectlyWithoutAReadablePacScript() throws Exception {
        URI uri = URI.create("http://127.0.0.1:" + web.getAddress().getPort() + "/page");
        assertEquals("hello", get(handler(null), uri));

        // This configuration names a PAC file that does not exist, and the handler still connects
        // directly.
        ProxyRegistry.initialize(Configuration.load(Files.writeString(dir.resolve("missing.properties"),
                ProxyHandler.PAC_FILE + "=" + dir.resolve("absent.pac").toString().replace("\\", "/")).toString()));
        assertEquals("hello", get(ProxyRegistry.getHandler(), uri));
        // Exactly two choices were made, one per request, and both are direct.
        assertEquals(List.of(Proxy.NO_PROXY, Proxy.NO_PROXY), chosen);
    }

    @Test
    void sslConnectionLeavesTheHostNameToTheProxy() throws Exception {
        try (LoopbackSocks socks = new LoopbackSocks(false)) {
            int port = web.getAddress().getPort();
            HttpClientContext context = HttpClientContext.create();
            // The proxy address is placed in the context under the attribute the factories read.
            context.setAttribute(SocksSocketFactory.attributeName, new InetSocketAddress("127.0.0.1", socks.port()));
            ProxySslSocketFactory factory = new ProxySslSocketFactory(SSLContext.getDefault());
            Socket socket = factory.createSocket(context);
            try {
                // the plain web server does not answer the TLS handshake
                assertThrows(IOException.class, () -> factory.connectSocket(2000, socket, new HttpHost("localhost", port, "https"),
                        new InetSocketAddress(InetAddress.getLoopbackAddress(), port), null, context));
            } finally {
                socket.close();
            }
            // The proxy recorded the name "localhost" rather than a resolved address, so
            // resolution was left to it; the connect still fails because the web server does not
            // speak TLS.
            assertEquals(List.of("localhost:" + port), socks.requests);
        }
    }

    @Test
    void sslConnectionWithoutAProxyConnectsToTheResolvedAddress() throws Exception {
        int port = web.getAddress().getPort();
        HttpClientContext context = HttpClientContext.create();
        ProxySslSocketFactory factory = new ProxySslSocketFactory(SSLContext.getDefault());
        try (Socket socket = factory.createSocket(context)) {
            // the plain web server is reached, and leaves the TLS handshake unanswered
            IOException e = assertThrows(IOException.class, () -> factory.connectSocket(500, socket, new HttpHost("localhost", port, "https"),
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), port), null, context));
            assertFalse(e instanceof UnknownHostException, e.toString());
        }
    }

    @Test
    void silentSocksProxyTimesOutTheConnect() throws Exception {
        try (LoopbackSocks socks = new LoopbackSocks(true)) {
            HttpClientContext context = HttpClientContext.create();
            context.setAttribute(SocksSocketFactory.attributeName, new InetSocketAddress("127.0.0.1", socks.port()));
            SocksSocketFactory factory = new SocksSocketFactory();
            Socket socket = factory.createSocket(context);
            try {
                // The silent proxy accepts TCP but never answers the SOCKS greeting, so the 300 ms
                // timeout ends as ConnectTimeoutException.
                assertThrows(ConnectTimeoutException.class, () -> factory.connectSocket(300, socket,
                        new HttpHost("127.0.0.1", web.getAddress().getPort()),
                        new InetSocketAddress(InetAddress.getLoopbackAddress(), web.getAddress().getPort()), null, context));
            } finally {
                socket.close();
            }
        }
    }
}
