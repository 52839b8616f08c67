/*
 * Runs a minimal SOCKS5 server on loopback for the proxy tests. The constructor binds an ephemeral
 * port and starts a daemon acceptor thread. Unless the server is silent, each accepted connection
 * is served on its own thread: it answers the greeting, records the requested host and port, and
 * connects to that port on loopback whatever host was asked for. It then relays the two directions
 * on two threads. close stops accepting and closes every socket, which ends the relays.
 */
package com.soldanor.proxy;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A SOCKS5 proxy on 127.0.0.1 for the tests: it records each requested address ("host:port", with the
 * host as the client sent it) and relays the connection; a silent one never answers.
 */
class LoopbackSocks implements AutoCloseable {

    /**
     * Written by connection threads and read by the test thread, hence copy-on-write lists.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    private final ServerSocket server;
    private final boolean silent;
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    private final Thread acceptor;

    LoopbackSocks(boolean silent) throws IOException {
        this.silent = silent;
        // Port 0 takes a free ephemeral port, and the backlog is 50.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        acceptor = new Thread(this::accept, "test-socks");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int port() {
        return server.getLocalPort();
    }

    /**
     * The loop ends only when accept throws, which close causes by closing the server socket. A
     * silent server keeps each client open but never reads from it, so the client waits for a
     * reply.
     */
    private void accept() {
        try {
            while (true) {
                Socket client = server.accept();
                sockets.add(client);
                if (!silent) {
                    Thread t = new Thread(() -> serve(client), "test-socks-conn");
                    t.setDaemon(true);
                    t.start();
                }
            }
        } catch (IOException closed) {
            // stopped
        }
    }

    private void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            // The version byte and the list of offered methods are read and discarded, and the
            // reply {5, 0} selects no authentication.
            in.readUnsignedByte();
            in.readFully(new byte[in.readUnsignedByte()]);
            out.write(new byte[] {5, 0});
            // Version, command and reserved bytes are skipped, so every request is treated as a
            // connect.
            in.readFully(new byte[3]);
            int type = in.readUnsignedByte();
            String host;
            // Address type 3 is a length-prefixed domain name kept as sent; type 1 is a 4-byte
            // IPv4 address, and any other type is read as 16 bytes.
            if (type == 3) {
                byte[] name = new byte[in.readUnsignedByte()];
                in.readFully(name);
                host = new String(name, StandardCharsets.US_ASCII);
            } else {
                byte[] address = new byte[type == 1 ? 4 : 16];
                in.readFully(address);
                host = InetAddress.getByAddress(address).getHostAddress();
            }
            int port = in.readUnsignedShort();
            requests.add(host + ":" + port);
            Socket target = new Socket();
            sockets.add(target);
            // Only the requested port is used, always on loopback, with a 2 second connect
            // timeout.
            target.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 2000);
            out.write(new byte[] {5, 0, 0, 1, 127, 0, 0, 1, 0, 0});
            // The new thread copies target to client while this thread copies client to target.
            Thread back = new Thread(() -> relay(target, client), "test-socks-relay");
            back.setDaemon(true);
            back.start();
            relay(client, target);
        } catch (IOException e) {
            close(client);
        }
    }

    /**
     * Closing both sockets when either direction ends also makes the other relay's read fail, so
     * both threads stop.
     */
    private void relay(Socket from, Socket to) {
        try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
            in.transferTo(out);
        } catch (IOException e) {
            // one side closed
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    @Override
    public void close() throws Exception {
        server.close();
        sockets.forEach(LoopbackSocks::close);
        acceptor.join(2000);
    }
}
