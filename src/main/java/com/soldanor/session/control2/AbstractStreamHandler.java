/*
 * Base session handle that acts as its own HandlerState and keeps a session sink, an active flag
 * fixed at construction, and a Sequencer returned as its settings. A listener and a timer are
 * stored through final setters and read back by package code through static accessors. Subclasses
 * supply the delay and offset computations. One code table is shared by all instances and gets a
 * default at class load.
 */
package com.soldanor.session.control2;

import com.soldanor.core.state.HandlerState;
import com.soldanor.core.transport.Sequencer;
import com.soldanor.data.Subscription;
import com.soldanor.net.server.StreamListener;
import com.soldanor.session.control.SessionHandle;
import com.soldanor.session.control.TimeoutListener;

public abstract class AbstractStreamHandler implements SessionHandle, HandlerState {

    /**
     * Static, so replacing it through setCodeTable affects every instance at once.
     */
    private static int[] codeTable;
    private StreamListener listener;
    private TimeoutListener handler;

    protected final boolean active;

    protected SinkBase session;

    protected final Sequencer transport;

    protected AbstractStreamHandler(Subscription subscription, SinkBase session, boolean active, Sequencer transport) {
        this.session = session;
        this.active = active;
        this.transport = transport;
    }

    @Override
    public HandlerState getState() {
        return this;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void close() {
        // Drops only the session reference; the listener, timer and Sequencer stay set.
        session = null;
    }

    @Override
    public Sequencer getSettings() {
        return transport;
    }

    protected abstract long computeDelay(long n);

    protected abstract long computeOffset(long n);

    @Override
    public final void setListener(StreamListener listener) {
        this.listener = listener;
    }

    @Override
    public final void setTimer(TimeoutListener handler) {
        this.handler = handler;
    }

    /**
     * Static accessor that lets package code read the private timer without a public getter.
     */
    static TimeoutListener getHandler(AbstractStreamHandler ash) {
        return ash.handler;
    }

    static StreamListener getListener(AbstractStreamHandler ash) {
        return ash.listener;
    }

    public static void setCodeTable(int[] codeTable2) {
        codeTable = codeTable2;
    }

    public static int[] getCodeTable() {
        return codeTable;
    }

    static {
        // Runs once at class load, so getCodeTable returns a four-element array unless it is later
        // replaced.
        if (getCodeTable() == null) setCodeTable(new int[4]);
    }

}
