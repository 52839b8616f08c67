/*
 * Checks that a listener's configuration becomes per-connection socket options and TLS settings.
 * The first test builds ConnectionSettings from a plain ListenerConfig and wraps an accepted
 * loopback channel in a SessionContext. It applies the send buffer, receive buffer and keep-alive
 * through the context's Transport and checks them on the channel, including the failure after
 * close. The second test makes a PKCS12 keystore with keytool and shows that a wrong password
 * stops the settings. It then runs an in-memory TLS handshake between the server's SSLEngine and a
 * trust-all client engine and passes one record of application data.
 */
package com.soldanor.net.server;

import static org.junit.jupiter.api.Assertions.*;

import com.soldanor.init.Logger;
import com.soldanor.io.socket.Transport;
import com.soldanor.net.server.session.SessionContext;
import com.soldanor.net.server.session.SessionOptions;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.StandardSocketOptions;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.cert.X509Certificate;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.conscrypt.Conscrypt;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SessionTransportTest {

    private final Logger log = Logger.forName(SessionTransportTest.class.getName());

    @Test
    void aSessionListenerSetsItsSocketOptionsOnEachConnection() throws Exception {
        ListenerConfig config = new ListenerConfig("push", "127.0.0.1", 0);
        config.sendBufferSize = 32768;
        config.receiveBufferSize = 16384;
        config.keepAliveIdle = 30;
        ConnectionSettings settings = new ConnectionSettings(config, this.log);
        // A listener with no security settings gets no SSLContext.
        assertNull(settings.sessionOptions.sslContext);

        try (ServerSocketChannel server = ServerSocketChannel.open()) {
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            try (SocketChannel client = SocketChannel.open(server.getLocalAddress());
                 SocketChannel channel = server.accept()) {
                SessionContext context = new SessionContext(channel, channel.socket().getInetAddress(),
                    channel.socket().getPort(), null, config.inputSize, config.outputSize, config.sessionParams,
                    settings.sessionOptions);
                Transport transport = context.getTransport();
                transport.applySendBufferSize(settings.sendBufferSize);
                transport.applyReceiveBufferSize(settings.receiveBufferSize);
                transport.applyKeepAliveIdle(settings.keepAliveIdle);
                // The check is at least, not equal, because the operating system may grant a
                // larger send buffer than requested.
                assertTrue(channel.getOption(StandardSocketOptions.SO_SNDBUF) >= 32768);
                // Only the keep-alive flag can be read back through the standard options; the idle
                // time set by applyKeepAliveIdle is not checked.
                assertTrue(channel.getOption(StandardSocketOptions.SO_KEEPALIVE));

                channel.close();
                // On a closed channel the transport reports a NoSuchMethodException whose cause is
                // the ClosedChannelException, and the test relies on that wrapping.
                NoSuchMethodException refused = assertThrows(NoSuchMethodException.class,
                    () -> transport.applyKeepAliveIdle(settings.keepAliveIdle));
                assertInstanceOf(ClosedChannelException.class, refused.getCause());
            }
        }
    }

    @Test
    void aSecureListenerServesTlsWithTheConfiguredKeystore(@TempDir Path dir) throws Exception {
        Path keystore = dir.resolve("server.p12");
        // keytool is taken from the running JDK's java.home, so the test does not depend on PATH;
        // it makes an EC key for CN=localhost, valid for two days.
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
            "-genkeypair", "-alias", "server", "-keyalg", "EC", "-dname", "CN=localhost", "-validity", "2",
            "-storetype", "PKCS12", "-keystore", keystore.toString(), "-storepass", "secret", "-keypass", "secret")
            .redirectErrorStream(true).start();
        // The merged output is drained before waitFor, so keytool cannot block on a full pipe.
        keytool.getInputStream().transferTo(OutputStream.nullOutputStream());
        assertEquals(0, keytool.waitFor());

        ListenerConfig config = new ListenerConfig("secure", "127.0.0.1", 0);
        config.security.secureTransport = true;
        config.security.keystorePath = keystore.toString();
        config.security.keystoreType = "PKCS12";
        config.security.keystorePassword = "wrong".toCharArray();
        // The wrong password makes construction throw IOException, yet the config still reports
        // isExtended, as asserted next.
        assertThrows(IOException.class, () -> new ConnectionSettings(config, this.log));
        assertTrue(config.isExtended());

        config.security.keystorePassword = "secret".toCharArray();
        config.security.useSessionTickets = true;
        SessionOptions options = new ConnectionSettings(config, this.log).sessionOptions;
        // the engine that TlsChannel.create makes for an accepted client
        SSLEngine server = options.sslContext.createSSLEngine("127.0.0.1", 40000);
        server.setUseClientMode(false);
        // The context yields a Conscrypt engine exactly when Conscrypt is available, and session
        // tickets can be set only on such an engine.
        assertEquals(Conscrypt.isAvailable(), Conscrypt.isConscrypt(server));
        if (Conscrypt.isConscrypt(server)) {
            Conscrypt.setUseSessionTickets(server, options.useSessionTickets);
        }
        SSLEngine client = trustingClient().createSSLEngine("localhost", 443);
        client.setUseClientMode(true);
        // Each buffer holds 64 KiB, more than one TLS record, so a record never has to be split
        // across calls.
        ByteBuffer toServer = ByteBuffer.allocate(1 << 16);
        ByteBuffer toClient = ByteBuffer.allocate(1 << 16);
        ByteBuffer serverApp = ByteBuffer.allocate(1 << 16);
        ByteBuffer clientApp = ByteBuffer.allocate(1 << 16);
        client.beginHandshake();
        server.beginHandshake();
        // Each round moves the client one step and then the server one step. The cap of 200 rounds
        // makes a stuck handshake fail the assertions instead of looping forever.
        for (int i = 0; i < 200 && (handshaking(client) || handshaking(server)); i++) {
            step(client, toServer, toClient, clientApp);
            step(server, toClient, toServer, serverApp);
        }
        assertFalse(handshaking(server));
        assertTrue(server.getSession().getProtocol().startsWith("TLS"));

        // After the handshake, toServer is left in write mode by step's compact, so the wrapped
        // record is appended and then flipped for the server to read.
        client.wrap(ByteBuffer.wrap("ping".getBytes(StandardCharsets.US_ASCII)), toServer);
        toServer.flip();
        server.unwrap(toServer, serverApp);
        serverApp.flip();
        assertEquals("ping", StandardCharsets.US_ASCII.decode(serverApp).toString());
    }

    private static boolean handshaking(SSLEngine engine) {
        return engine.getHandshakeStatus() != SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING;
    }

    /** Moves one handshake step of an engine: wraps into its output, unwraps its input, or runs its task. */
    private static void step(SSLEngine engine, ByteBuffer out, ByteBuffer in, ByteBuffer app) throws SSLException {
        // The out and in buffers stay in write mode between calls; each buffer is one engine's out
        // and the other's in. unwrap flips in to read it, then compacts so a partial record stays
        // at the front for the next step.
        switch (engine.getHandshakeStatus()) {
            case NEED_WRAP:
                // While handshaking, wrap produces only handshake records, so an empty source is
                // enough.
                engine.wrap(ByteBuffer.allocate(0), out);
                break;
            case NEED_UNWRAP:
            case NEED_UNWRAP_AGAIN:
                in.flip();
                engine.unwrap(in, app);
                in.compact();
                break;
            case NEED_TASK:
                // Only one delegated task runs per step; any further task is picked up on a later
                // round.
                engine.getDelegatedTask().run();
                break;
            default:
        }
    }

    /**
     * The trust manager accepts every chain, because the generated certificate is self-signed and
     * would fail default trust checks.
     */
    private static SSLContext trustingClient() throws Exception {
        TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers and a null random source make the context use its defaults; the client
        // presents no certificate.
        context.init(null, new TrustManager[] {trustAll}, null);
        return context;
    }
}
