package com.soldanor.net.server.tls;

/**
 * The outcome of a write: whether all data went out, and what the write was counted and carried as.
 */
public class WriteResult {

    public final boolean complete;
    private final boolean count;
    private final boolean payload;
    public final boolean closing;

    WriteResult(boolean complete, boolean count, boolean payload, boolean closing) {
        this.complete = complete;
        this.count = count;
        this.payload = payload;
        this.closing = closing;
    }

    /** Whether the bytes written were counted. */
    public boolean isCounted() {
        return this.count;
    }

    /** Whether the write carried application data. */
    public boolean hasPayload() {
        return this.payload;
    }
}
