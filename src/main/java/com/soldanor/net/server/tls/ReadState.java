package com.soldanor.net.server.tls;

/**
 * The state of a connection after a read: whether it closed, finished a handshake, or needs a write or a task.
 */
public class ReadState {

    public final boolean closed;
    public final boolean handshakeDone;
    public final boolean needsWrite;
    public final boolean needsTask;

    ReadState(boolean closed, boolean handshakeDone, boolean needsWrite, boolean needsTask) {
        this.closed = closed;
        this.handshakeDone = handshakeDone;
        this.needsWrite = needsWrite;
        this.needsTask = needsTask;
    }

    @Override
    public String toString() {
        return "closed=" + this.closed + ", handshakeDone=" + this.handshakeDone
            + ", needsWrite=" + this.needsWrite + ", needsTask=" + this.needsTask;
    }
}
