package com.soldanor.net.server.tls;

/**
 * The selection state of a TLS connection during its handshake: whether it is paused for a task,
 * and the operations (1 read, 4 write) it waits for.
 */
public interface HandshakeState {

    boolean isPaused();

    void setPaused(boolean paused);

    int getInterestOps();

    void setInterestOps(int operations);
}
