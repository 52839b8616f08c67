/*
 * Runs a SocketAcceptor's accept loop on a thread with its own name and hands the loop both
 * semaphores of the start handshake. When the loop ends with an AcceptException, its message is
 * logged on the acceptor's error log.
 */
package com.soldanor.net.server;

import java.util.concurrent.Semaphore;

/**
 * The thread that runs a listener's accept loop.
 */
public class AcceptLoop extends Thread {

    private final SocketAcceptor acceptor;
    private final Semaphore started;
    private final Semaphore go;

    public AcceptLoop(SocketAcceptor acceptor, String name, Semaphore started, Semaphore go) {
        super(name);
        this.acceptor = acceptor;
        this.started = started;
        this.go = go;
    }

    @Override
    public void run() {
        try {
            SocketAcceptor.acceptLoopOf(this.acceptor, this.started, this.go);
        } catch (AcceptException e) {
            this.acceptor.errorLog.error(e.getMessage(), e);
        }
    }
}
