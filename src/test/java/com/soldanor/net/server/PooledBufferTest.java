/*
 * Exercises PooledBuffer on real loopback reads and on its release rules. The first test fills the
 * buffer from an accepted channel in two stages, growing it between them. It then keeps only the
 * unread tail when making room. The second test shows that a release asked for while the buffer is
 * owned takes effect only when the owner stops using it, and that a released buffer can be used
 * again.
 */
package com.soldanor.net.server;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class PooledBufferTest {

    @Test
    void readsFromLoopbackAndGrowsKeepingWhatWasRead() throws IOException {
        try (ServerSocketChannel server = ServerSocketChannel.open()) {
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            try (SocketChannel client = SocketChannel.open(server.getLocalAddress());
                 SocketChannel accepted = server.accept()) {
                client.write(ByteBuffer.wrap("hello world".getBytes(StandardCharsets.US_ASCII)));

                // The acquired buffer has nothing remaining, as asserted, so it is cleared and
                // limited to 5 to read exactly the bytes of "hello".
                PooledBuffer in = PooledBuffer.acquire(5, 0);
                assertFalse(in.buffer().hasRemaining());
                in.buffer().clear().limit(5);
                // A single read may return fewer bytes than remain, so reads repeat until the
                // limit is reached.
                while (in.buffer().hasRemaining()) {
                    accepted.read(in.buffer());
                }
                // filling goes on in a larger buffer, as readData does on overflow
                in.enlarge(11, 0);
                // enlarge keeps the position at 5, so the next reads append " world" as bytes 5 to
                // 10 after "hello".
                assertEquals(5, in.buffer().position());
                assertTrue(in.buffer().capacity() >= 11);
                in.buffer().limit(11);
                while (in.buffer().hasRemaining()) {
                    accepted.read(in.buffer());
                }
                in.buffer().flip();

                // making room for more keeps the unread data and its bounds
                in.buffer().position(6);
                in.prepare(64, 0);
                assertEquals("world", StandardCharsets.US_ASCII.decode(in.byteBuffer()).toString());
                in.release();
                assertTrue(in.isReleased());
            }
        }
    }

    @Test
    void aReleaseAskedWhileOwnedWaitsForTheOwner() throws IOException {
        PooledBuffer out = PooledBuffer.allocate(32, 1);
        out.setOwned(true);
        // While the buffer is owned, markForRelease only records the request; setInUse(false) then
        // completes the release and clears ownership.
        out.markForRelease();
        assertFalse(out.isReleased());
        out.setInUse(false);
        assertTrue(out.isReleased());
        assertFalse(out.isOwned());

        // a buffer kept after its release takes a new empty backing buffer when used again
        out.prepare(16, 1);
        assertFalse(out.isReleased());
        assertTrue(out.buffer().capacity() >= 16);
        assertFalse(out.buffer().hasRemaining());
    }
}
