/*
 * Checks how CloseReason.fromException sorts I/O failures into ChannelError kinds. Real loopback
 * sockets produce refused, timed-out, reset and closed-channel failures. The second test covers a
 * CloseReason that carries its own error, and key errors.
 */
package com.soldanor.net.server;

import static org.junit.jupiter.api.Assertions.*;

import com.soldanor.net.nio.KeyError;
import com.soldanor.net.nio.KeyType;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.junit.jupiter.api.Test;

class CloseReasonTest {

    /**
     * Fails the test unless the action throws an IOException, then classifies what was thrown.
     */
    private static ChannelError failure(Action action) {
        IOException thrown = assertThrows(IOException.class, action::run);
        return CloseReason.fromException(thrown);
    }

    interface Action {
        void run() throws IOException;
    }

    @Test
    void loopbackFailuresAreClassified() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        int freePort;
        // The probe socket is closed before use, so connecting to its port is refused.
        try (ServerSocket probe = new ServerSocket(0, 1, loopback)) {
            freePort = probe.getLocalPort();
        }
        ChannelError refused = failure(() -> SocketChannel.open(new InetSocketAddress(loopback, freePort)).close());
        assertTrue(refused.isRefused());
        assertTrue(refused.isExpected());

        try (ServerSocket server = new ServerSocket(0, 1, loopback);
             Socket client = new Socket(loopback, server.getLocalPort());
             Socket accepted = server.accept()) {
            // Nothing is ever sent, so the 50 ms read times out.
            client.setSoTimeout(50);
            ChannelError timeout = failure(() -> client.getInputStream().read());
            assertTrue(timeout.isTimeout());

            // Closing with a zero linger aborts the connection, so the client's next read fails as
            // reset.
            accepted.setSoLinger(true, 0);
            accepted.close();
            // A longer timeout, so the reset ends this read rather than a timeout.
            client.setSoTimeout(2000);
            ChannelError reset = failure(() -> client.getInputStream().read());
            assertTrue(reset.isReset());
        }

        SocketChannel closed = SocketChannel.open();
        closed.close();
        // Reading a closed channel must map to the CLOSED kind.
        ChannelError closedError = failure(() -> closed.read(ByteBuffer.allocate(1)));
        assertEquals(ChannelError.CLOSED, closedError.kind());

        // A message matching no known failure gets the default kind, is not expected, and keeps
        // its text.
        ChannelError other = CloseReason.fromException(new IOException("disk full"));
        assertEquals(ChannelError.DEFAULT.kind(), other.kind());
        assertFalse(other.isExpected());
        assertEquals("disk full", other.message);
    }

    @Test
    void closeReasonCarriesTheErrorThatClosedTheConnection() {
        ChannelError reset = new ChannelError(ChannelError.RESET, "peer");
        // A CloseReason that holds an error hands back that same instance; without one the kind is
        // OTHER.
        assertSame(reset, CloseReason.fromException(new CloseReason("closed", reset)));
        assertEquals(ChannelError.OTHER, CloseReason.fromException(new CloseReason("closed")).kind());
        // newError must hand out a fresh instance, not the shared default.
        assertNotSame(ChannelError.DEFAULT, ChannelError.DEFAULT.newError());

        // Read and write key errors count as timeouts; accept and cancelled keep the default kind.
        assertTrue(CloseReason.fromException(KeyError.of(KeyType.read)).isTimeout());
        assertTrue(CloseReason.fromException(KeyError.of(KeyType.write)).isTimeout());
        assertEquals(ChannelError.DEFAULT.kind(), KeyError.of(KeyType.accept).kind());
        assertEquals(ChannelError.DEFAULT.kind(), KeyError.of(KeyType.cancelled).kind());
    }
}
