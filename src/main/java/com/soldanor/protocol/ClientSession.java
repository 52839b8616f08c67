package com.soldanor.protocol;

import com.soldanor.common.SessionFailedException;
import com.soldanor.init.Logger;
import com.soldanor.net.server.ChannelError;
import com.soldanor.scheduling.Log;
import com.soldanor.web.WebExchange;
import com.soldanor.web.WebResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A client's session as its HTTP request handlers see it: the context its requests work on,
 * and what ends it, handles its failures or releases it after a request.
 */
public class ClientSession {

    private static final Logger log = Logger.forName(ClientSession.class.getName());
    private static volatile boolean active = true;

    private final Context context;

    public ClientSession(String name, Log executor) {
        this.context = new Context(name, executor);
    }

    public Context context() {
        return context;
    }

    public static Logger logger() {
        return log;
    }

    /** Fails when sessions are no longer served. */
    public static void checkActive() throws SessionFailedException {
        if (!active) {
            throw new SessionFailedException("sessions are no longer served");
        }
    }

    /** Stops serving sessions, as on shutdown. */
    public static void deactivate() {
        active = false;
    }

    /** Reports that the session ended, with the reason told to its client. */
    public static void notifyTermination(ClientSession session, String reason) {
        log.info("Session " + session.context.describe() + " ended: " + reason);
    }

    public static ErrorHandler errorHandler(ClientSession session) {
        return new ErrorHandler(session);
    }

    /** Releases what the session held for a request that ended well. */
    public static void release(ClientSession session) {
        synchronized (session.context) {
            session.context.received.reset();
        }
    }

    /** What the requests of a session work on. */
    public static class Context {

        private final String name;
        private final Log executor;
        private final State state = new State();
        private final ByteArrayOutputStream received = new ByteArrayOutputStream();

        Context(String name, Log executor) {
            this.name = name;
            this.executor = executor;
        }

        public State state() {
            return state;
        }

        public Context diagnostics() {
            return this;
        }

        /** Returns the executor the session's work runs on. */
        public Log log() {
            return executor;
        }

        public String describe() {
            return name;
        }

        /** Takes in the body of a request. */
        public synchronized void consume(byte[] body) throws IOException {
            received.write(body);
        }
    }

    /** Whether a session has failed. */
    public static class State {

        private volatile boolean failed;

        public boolean isFailed() {
            return failed;
        }

        public void setFailed(boolean failed) {
            this.failed = failed;
        }
    }

    /** Reports a failed session, and its end unless the client may retry; the client is then answered in the normal way. */
    public static class ErrorHandler {

        private final ClientSession session;

        ErrorHandler(ClientSession session) {
            this.session = session;
        }

        public WebResponse handleFailure(boolean ioFailed, boolean retry, ChannelError error, Throwable failure,
                WebExchange exchange) throws ProtocolException {
            log.warn("Session " + session.context.describe() + " failed" + (ioFailed ? " on its connection" : "")
                    + (failure == null ? "" : ": " + failure));
            if (!retry) {
                notifyTermination(session, error != null ? error.message : "failed");
            }
            return null;
        }
    }
}
