package com.soldanor.core.scheduling;

import com.soldanor.init.Logger;
import com.soldanor.net.nio.PollerMonitor;
import com.soldanor.net.nio.SocketPoller;
import com.soldanor.net.server.session.Session;
import com.soldanor.scheduling.Log;

import java.io.IOException;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Serves the sessions of the listeners of one kind of transport (default, extended or custom): a
 * select loop of its own finds the sessions whose channel is ready, and the listener's workers
 * serve them.
 */
public class ProtocolHandler {

    private static final Logger log = Logger.forName(ProtocolHandler.class.getName());

    public final String kind;
    /** The sessions to register, or register again, at the next select. */
    private final Queue<Session> registrations = new ConcurrentLinkedQueue<>();
    private SocketPoller poller;
    private Log workers;

    public ProtocolHandler(String kind, Logger startupLog) {
        this.kind = kind;
        startupLog.info("Protocol handler for the " + kind + " transport ready");
    }

    /** Starts the select loop in a thread of its own; the sessions it finds ready are served on the workers. */
    public void start(String name, Log workers) throws IOException {
        this.workers = workers;
        this.poller = new SocketPoller(name, new PollerMonitor(), true, false);
        Thread loop = new Thread(this::select, name + "-select");
        loop.setDaemon(true);
        loop.start();
    }

    /** Has the session's channel selected for what the session waits for. */
    public void register(Session session) {
        this.registrations.add(session);
        this.poller.getSelector().wakeup();
    }

    /** Runs the task on the workers. */
    public void execute(Runnable task) {
        this.workers.post(task);
    }

    private void select() {
        ThreadPool clock = ThreadPoolFactory.getInstance().newPool();
        try {
            while (true) {
                this.poller.poll(null, null, clock);
                for (Session session; (session = this.registrations.poll()) != null; ) {
                    try {
                        session.register(this.poller.getSelector(), session.interest());
                    } catch (ClosedChannelException | CancelledKeyException e) {
                        session.close(null, false);
                    }
                }
                Set<SelectionKey> ready = this.poller.getSelector().selectedKeys();
                for (SelectionKey key : ready) {
                    try {
                        // not selected again until the session has been served
                        key.interestOps(0);
                        execute(((Session) key.attachment())::serve);
                    } catch (CancelledKeyException e) {
                        // the session has been closed meanwhile
                    }
                }
                ready.clear();
            }
        } catch (IOException | RuntimeException e) {
            log.error("The select loop of the " + this.kind + " sessions ended", e);
        }
    }
}
